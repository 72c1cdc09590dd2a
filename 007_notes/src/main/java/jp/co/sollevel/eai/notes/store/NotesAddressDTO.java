/*
 * A Notes address DTO that compares entries by object index and offers display-name tests used to
 * narrow search results.
 */
package jp.co.sollevel.eai.notes.store;

import jp.co.sollevel.store.pim.BasicAddressDTO;

public class NotesAddressDTO extends BasicAddressDTO {

    private static final long serialVersionUID = 1L;
    /* (非 Javadoc)
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj){
        
        if( obj == null ){
            return false;
        }
        
        if( !(obj instanceof NotesAddressDTO) ){
            return false;
        }
        
        NotesAddressDTO dto = (NotesAddressDTO)obj;
        
        // Equality uses only the index value of each object index, and all other fields are
        // ignored.
        return this.getOid().getIndex().equals(dto.getOid().getIndex());
    }
    
    /**
     * コモンネームがコンテクストで始まるかどうかの判定
     * @param context   頭に調べる文字列
     * @return  始まっている場合はtrue,違う場合はfalse
     */
    public boolean commonNameStartsWith(String context){
        return this.getDisplayName().startsWith(context);        
    }
    
    /**
     * コモンネームがコンテクストで終わるかどうかの判定
     * @param context   終わりに調べる文字列
     * @return  終わっている場合はtrue,違う場合はfalse
     */
    public boolean commonNameEndsWith(String context){
        // Only the part before the first "/" is tested, so "Taro Yamada/Sales" ends with "Yamada"
        // but not with "Sales".
        return this.getDisplayName().split("/")[0].endsWith(context);
    }
}
