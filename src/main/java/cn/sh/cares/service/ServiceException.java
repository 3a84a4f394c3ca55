/*
 * Checked service exception that carries either a message with an optional cause, or an error key
 * plus parameters.
 */
package cn.sh.cares.service;

import cn.sh.cares.core.Constants;

import org.springframework.util.ObjectUtils;

/**
 * 系统异常
 *
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 9103991625188143991L;
  
	protected String errorKey;
    
    protected Object[] params;
    
    protected String errorMessage;

    public ServiceException(String errorMessage) {
        super(errorMessage);
    }
    
    public ServiceException(String errorMessage, Throwable cause){
		super(errorMessage,cause);
	}
    
    public ServiceException(String errorKey, Object [] params){
    	this.errorKey = errorKey;
    	// A null or empty params array is replaced by a shared empty array, so this constructor
    	// never leaves params null, but the exception message stays null.
    	this.params = ObjectUtils.isEmpty(params) ? Constants.EMPTY_OBJECT_ARRAY : params;
    }
        
    public String getErrorKey(){
    	return errorKey;
    }
    
    public Object[] getParams(){
    	return params;
    }
    
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
   
}
