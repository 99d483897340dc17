package com.obmebex.selvolix.ui.screens.home

// Tipo de contenido por defecto: null para cualquier elemento.
private val ContestNullContentType: (Any?) -> Any? = { null }
