/*
 * Declares callbacks for comment and reply events. No method has a body, so any non-abstract
 * implementer must override all of them.
 */
package app.comment.action

import com.lanlatra.novel.sharebean.BookComment

interface CommentActionCallback {
    //移除一条评论
    fun onCommentRemoved(commentId:Int, code:Int, message:String?)

    fun onRatingChanged(rating: Long, averageScoreX10: String, averageScore: Float)

    /**
     * The callback defaults to null, so callers may leave it out. The meaning of its Boolean is up
     * to the implementer.
     */
    fun syncLike(commentId:Int,isLike:Int,callback: ((Boolean) -> Unit)?=null)

    /**
     * commentId is a Long here but an Int in onCommentRemoved and syncLike.
     */
    fun onPageLoaded(commentId: Long, selectPage:Int, pageCount: Int, message:String?,isRetry:Boolean)
    fun onPageSelected(key:Int, selectPage:Int, pageCount: Int)

    fun onCommentPosted(floor: Int?, replyCount: Int?, message:String?)

    fun onReplyReceived(reply: BookComment.ReplyBean)
    fun onLikeChanged(replyId: Long, isLike:Int)
    fun onDeleted(replyId: Int)
    fun onReported(replyId:Int,code: Int, message: String?) //举报一个回复

    fun onStateChanged(type: Int, position: Int, stateStatus: Int)

    fun onVisibilityChanged(type: Int, position: Int, visibility: Boolean)

    fun onRefreshed(isSuccess: Int)
}
