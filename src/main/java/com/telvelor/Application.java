package com.telvelor;

public class Application extends android.app.Application
{
}
