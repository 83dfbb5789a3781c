/*
 * Plain data holder for one saved comic: ComicDatabase.cursorToComic fills it from one row of the
 * comics table, and the activities and the update service read it. It has no logic, and each field
 * keeps its Java default until its setter runs.
 */
package elnonix.elnonix;

public class Comic {
    private long id;
    private String host;
    private String currentPage;
    private String feedPage;
    private String feedGuid;
    private String comicTitle;
    /**
     * Mirrors the updated_check column. The update service sets it when the feed shows a new
     * entry, and it is cleared when the comic is opened from the list.
     */
    private boolean updatedCheck;

    public long getId(){
        return id;
    }

    public void setId(long id){
        this.id=id;
    }

    public void setHost(String host){
        this.host=host;
    }

    public void setUpdatedCheck(boolean updatedCheck){
        this.updatedCheck=updatedCheck;
    }

    public String getHost(){
        return host;
    }

    public void setCurrentPage(String currentPage){
        this.currentPage=currentPage;
    }

    public String getCurrentPage(){
        return currentPage;
    }

    public void setFeedPage(String feedPage){
        this.feedPage=feedPage;
    }

    public String getFeedPage(){
        return feedPage;
    }

    public void setFeedGuid(String feedGuid){
        this.feedGuid=feedGuid;
    }

    public String getFeedGuid(){
        return feedGuid;
    }

    public void setComicTitle(String comicTitle) {
        this.comicTitle = comicTitle;
    }

    public String getComicTitle(){
        return comicTitle;
    }

    public boolean isUpdatedCheck(){
        return updatedCheck;
    }
}
