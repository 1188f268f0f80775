/*
 * Runs the rest countdown before exercise 10 of this routine. It shows the exercise's name and
 * animated GIF and a shrinking progress bar, then replaces itself with the next fragment in
 * R.id.content_main. Exercise data and the rest length are read from static fields of M5_5Activity
 * in onCreateView. The buttons and onPause never stop a timer directly; they set isPaused or
 * isCanceled, and the running timer checks these on its next tick and cancels itself. Continue
 * starts a fresh timer from timeRemaining, and every exit (a timer finishing or a skip button)
 * goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.countdown.M9;

public class P10 extends Fragment  {

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * This is the shared stop signal for whichever timer is running. It is set by pause, info, the
     * skip buttons and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;

    /**
     * This is set only by the left and right buttons, so a timer still ticking after navigation
     * cancels itself instead of updating the view being replaced.
     */
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left as of the last unpaused tick, which continue resumes from. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09) and is spoken when going
     * back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_5Activity.ejercicio09;
        ejercicioName = M5_5Activity.ejercicio10;
        ejercicioDesc = M5_5Activity.desc10;
        ejercicioGif = M5_5Activity.gif10;
        ejercicioVideo = M5_5Activity.video10;

        TextView textoEjercicio = (TextView)view.findViewById(R.id.titulo);
        textoEjercicio.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view; the animation itself is started and
        // stopped through gifImageView in the lifecycle methods and button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer10 = (ImageView)view.findViewById(R.id.ejer10);

        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer10 indicator as the current position with a red tint and a fixed height of
        // 100 pixels.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;


        // These final copies let the anonymous click listener capture the values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // GIF, but the timer stays stopped until continue is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds the rest length in seconds as text; parseInt throws
        // NumberFormatException if it is not a plain integer.
        duration = Integer.parseInt(M5_5Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This converts the rest length to milliseconds for the timer; for example, 10 seconds
        // becomes 10000.
        long durationF = duration * 1000;

        ImageView boton_pausa = (ImageView)view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;

                // "voz" defaults to true, so spoken cues play unless the setting was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to M9 and announces the previous exercise's name.
                loadFragment(new M9());
            }
        });

        ImageView right =(ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest and goes straight to M10, announcing the upcoming exercise.
                loadFragment(new M10());
            }
        });

        ImageView boton_continuar = (ImageView)view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick, so the paused remainder carries over rather
                // than restarting the full rest.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            textView.setText(String.valueOf(l / 1000));

                            // l / (duration * 10) gives the percentage of rest left. With duration
                            // 10 and l = 7300, 7300 / 100 = 73.
                            int progreso = (int)(l / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = l;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // A resumed timer goes to M10 without the whistle or the voice
                        // announcement that the first timer plays.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The first timer starts as soon as the view is built and ticks every 100 ms, so a pause
        // takes effect within about one tick.
        new CountDownTimer(durationF, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled)
                {
                    cancel();

                } else {

                    // Integer division truncates, so 9999 ms shows as 9.
                    textView.setText(String.valueOf(l / 1000));

                    int progreso = (int)(l / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = l;

                }
            }

            @Override
            public void onFinish() {

                // "pito" also defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can leave the bar above zero, so it is cleared before switching
                // fragments.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // The timer stops through the flag and is not resumed automatically; the user has to press
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // This needs the fragment to be attached, because getActivity() supplies the fragment
        // manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
