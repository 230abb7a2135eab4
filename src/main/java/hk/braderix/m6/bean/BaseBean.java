package hk.braderix.m6.bean;

/**
 * Common superclass of the stored beans.
 */
public class BaseBean
{
}
