package jp.co.sollevel.eai.exchews.store;

import com.microsoft.schemas.exchange.services._2006.types.TaskType;

import java.util.Date;

import jp.co.sollevel.eai.exchews.util.ExchEWSTranslator;
import jp.co.sollevel.store.pim.ITaskDTO;

/**
 * Implementation of a task DTO
 * 
 */
public class ExchewsTaskDTO extends ExchewsItemBase implements ITaskDTO {

    
    /**
     *For Serializable implementation
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Date of the task
     */
    protected Date date;
    
    /**
     * Create a new EWS TaskType object from the ITaskDTO bean
     * 
     * @param dto the task DTO bean
     * @return TaskType an EWS TaskType object
     * @throws Exception occurred exception
     * 
     * @see TaskType
     * @see #convertFromTaskType(TaskType)
     * 
     */
    public static TaskType convertToTaskType(ITaskDTO dto) throws Exception {
        TaskType rc = new TaskType();
        if (!(dto instanceof ExchewsTaskDTO)) {
            throw new IllegalArgumentException("dto must be instance of ExchewsTaskDTO");
        }
        ExchewsTaskDTO task = (ExchewsTaskDTO) dto;
        convertToItemType(rc, task);
        return rc;
    }
    
    /**
     * Create an ExchewsTaskDTO from a Task object
     * 
     * @param msg the EWS task object
     * @return ExchewsTaskDTO an instance of ExchewsTaskDTO
     * @throws Exception occurred exception
     * 
     * @see TaskType
     * @see #convertToTaskType(ITaskDTO)
     * 
     */
    public static ExchewsTaskDTO convertFromTaskType(TaskType msg) throws Exception {
        if (msg == null) {
            return null;
        }
        ExchewsTaskDTO rc = new ExchewsTaskDTO();
        convertFromItemType(rc, msg);
        if (msg.getLastModifiedName() != null) {
            rc.setSenderName(msg.getLastModifiedName());
        }
        if (msg.getDateTimeCreated() != null) {
            rc.setDate(ExchEWSTranslator.convertEWSDateTime2JavaDate(msg.getDateTimeCreated()));
        }
        rc.setBeanData();
        return rc;
    }
    
    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#copy(jp.co.sollevel.store.pim.ITaskDTO)
     */
    public void copy(ITaskDTO src) {
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#getDate()
     */
    public Date getDate() {
        return date;
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#getPriority()
     */
    public int getPriority() {
        // NOT SUPPORTED YET..
        return 0;
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#getSenderName()
     */
    public String getSenderName() {
        // NOT SUPPORTED YET..
        return null;
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#getTid()
     */
    public String getTid() {
        // NOT SUPPORTED YET..
        return null;
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#setDate(java.util.Date)
     */
    public void setDate(Date createDate) {
        this.date = createDate;
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#setPriority(int)
     */
    public void setPriority(int priority) {
        
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#setSenderName(java.lang.String)
     */
    public void setSenderName(String senderName) {
        
    }

    /* (非 Javadoc)
     * @see jp.co.sollevel.store.pim.ITaskDTO#setTid(java.lang.String)
     */
    public void setTid(String tid) {
        
    }

}
