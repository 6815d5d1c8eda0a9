package app.res;

/**
 *  类描述: 启动
 */
public interface Startable {

    /**
     * Single start entry point; AiControl inherits it.
     */
    void start();
}
