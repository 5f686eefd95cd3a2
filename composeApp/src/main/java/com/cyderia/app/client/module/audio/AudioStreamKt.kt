package com.cyderia.app.client.module.audio
