package com.cyderia.app.client.ui.screen.splash

/**
 * Splash animation: one blue solid square that grows and shrinks, looping every 2 seconds
 * (60 frames at 30 fps) on a 200×200 canvas.
 */
val lottieJson = """
{"v":"5.7.4","fr":30,"ip":0,"op":60,"w":200,"h":200,"nm":"splash","ddd":0,"assets":[],
"layers":[{"ddd":0,"ind":1,"ty":1,"nm":"square","sc":"#2970e8","sw":120,"sh":120,"sr":1,"ao":0,
"ip":0,"op":60,"st":0,"bm":0,
"ks":{"o":{"a":0,"k":100},"r":{"a":0,"k":0},"p":{"a":0,"k":[100,100,0]},"a":{"a":0,"k":[60,60,0]},
"s":{"a":1,"k":[
{"t":0,"s":[60,60,100],"i":{"x":[0.5,0.5,0.5],"y":[1,1,1]},"o":{"x":[0.5,0.5,0.5],"y":[0,0,0]}},
{"t":30,"s":[100,100,100],"i":{"x":[0.5,0.5,0.5],"y":[1,1,1]},"o":{"x":[0.5,0.5,0.5],"y":[0,0,0]}},
{"t":60,"s":[60,60,100]}]}}}]}
"""
