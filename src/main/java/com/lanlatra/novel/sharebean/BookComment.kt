package com.lanlatra.novel.sharebean

class BookComment {
    class ReplyBean
}
