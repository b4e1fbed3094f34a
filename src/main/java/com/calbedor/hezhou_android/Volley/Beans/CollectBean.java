package com.calbedor.hezhou_android.Volley.Beans;

/**
 * One page of the user's collections (getUserCollection): the same page shape as CommentBean, each item a document.
 */
public class CollectBean extends CommentBean {
}
