package com.google.firebase.storage.ktx

import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage

/** Stand-in for Storage's Kotlin extension (see FirebaseStorage). */
val Firebase.storage: FirebaseStorage
    get() = FirebaseStorage.getInstance()
