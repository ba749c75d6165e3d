package com.example.beam.ui.components
