package hk.braderix.m6.bean;

public class TempTopic
{
}
