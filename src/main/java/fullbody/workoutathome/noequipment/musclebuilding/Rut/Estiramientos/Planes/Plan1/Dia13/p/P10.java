/*
 * Shows a rest countdown for the upcoming exercise, whose name, description, GIF and video come
 * from static fields of Dia13, and then replaces itself with M10. The rest lasts Dia13.timePause
 * seconds. The first CountDownTimer starts in onCreateView, and each continue tap creates another
 * one from the saved timeRemaining. The buttons, onPause and every timer share isPaused,
 * isCanceled and timeRemaining. A timer stops itself on its next 100 ms tick once either flag is
 * set. Voice cues and the closing whistle depend on the "voz" and "pito" preferences, and both
 * default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.M9;

public class P10 extends Fragment {

    /**
     * ejercicio0Name is the name spoken when the left button goes back to M9. The other four
     * describe the exercise this rest leads into and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed once in onCreateView. It also scales the remaining
     * milliseconds into the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, navigation and onPause set these flags. Each timer checks them on every tick
     * and cancels itself, so raising a flag is how every path stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last live tick. Continue restarts from this value, so it changes
     * only while a timer is running, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // exercise data from static fields
        ejercicio0Name = Dia13.ejercicio09;
        ejercicioName = Dia13.ejercicio10;
        ejercicioDesc = Dia13.desc10;
        ejercicioGif = Dia13.gif10;
        ejercicioVideo = Dia13.video10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // GIF VIEW
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif string into the view asynchronously. Starting and stopping
        // the animation is handled separately by the listeners and lifecycle methods.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // ICON
        ImageView img = (ImageView) view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in raw pixels, not dp, straight into the existing layout params.
        img.getLayoutParams().height = 100;


        // Final copies captured by the info listener, fixed at the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. Nothing restarts it on return,
                // so the user must tap continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }

        });

        TextView texto = (TextView) view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer,
        // which makes onCreateView fail.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        // Each voice cue below is queued through initQueue on this per-view instance.
        ttsManager.init(getContext());

        // total time in milliseconds
        final long TIME = duration * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Only isPaused is raised, so the timer stops within one 100 ms tick and
                // timeRemaining keeps the last value shown.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String cantdseconds = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cantdseconds);
                }
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Raising isCanceled as well makes the running timer cancel itself on its next
                // tick instead of carrying on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // Going back announces the exercise of the M9 screen that is loaded next.
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M9());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    // Going forward announces the same exercise that the countdown would have led
                    // to.
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M10());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true) == true) {
                    String cantdseconds = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cantdseconds);
                }

                gifImageView.startAnimation();

                // RESTART RELOJ
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;

                // Resumes from the last stored value. For example, paused at 12400 ms, the new
                // timer runs 12.4 s more.
                long TIME = timeRemaining;

                final CountDownTimer timer = new CountDownTimer(TIME, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // DISPLAY
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a percentage of the full rest. With duration 30,
                            // 12400 / 300 gives 41 after integer division.
                            int progress = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown loads M10 directly, without the whistle, the voice
                        // cue or the progress reset done by the first timer.
                        loadFragment(new M10());
                    }
                };

                timer.start();
            }
        });


        //RELOJ COUNTDOWN
        new CountDownTimer(TIME, 100) {

            @Override
            public void onTick(long l) {

                // The first timer is started while the view is built and follows the same stop
                // rule as the resumed one.
                if (isPaused || isCanceled) {
                    cancel();
                } else {


                    // DISPLAY
                    textView.setText("" + l / 1000);
                    // Same percentage formula as above: a 30 s rest at 30000 ms gives 30000 / 300
                    // = 100, a full bar.
                    int progress = (int) (l / (10 * duration));
                    progressBar.setProgress(progress);

                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {

                // Only the first, uninterrupted countdown whistles and announces the next exercise
                // before switching screens.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The animation follows visibility, starting whenever the fragment becomes visible. The
        // countdown is not touched here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        // Leaving the foreground stops the countdown at its next tick. It stays frozen on return
        // until continue is tapped.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replaces whatever fragment the host activity shows in content_main. getActivity() is
        // dereferenced directly, so the fragment must still be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
