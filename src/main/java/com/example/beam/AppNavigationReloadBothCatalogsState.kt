package com.example.beam
