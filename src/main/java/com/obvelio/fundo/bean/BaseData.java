package com.obvelio.fundo.bean;

/**
 * 在应用层获得的各种类型的数据的基类。
 */
public abstract class BaseData {
}
