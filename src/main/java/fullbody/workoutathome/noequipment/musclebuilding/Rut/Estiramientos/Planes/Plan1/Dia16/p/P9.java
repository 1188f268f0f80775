/*
 * Shows the rest countdown before exercise 9 of Dia16, using that exercise's name, description,
 * GIF and video from Dia16's static fields and the pause seconds from Dia16.timePause.
 * onCreateView starts a 100 ms-tick countdown that updates the seconds text, the progress bar and
 * timeRemaining. Pause, info, onPause and the arrow buttons do not stop the timer directly; they
 * set isPaused or isCanceled, and the timer cancels itself when it next ticks. Continue builds a
 * new timer over the saved remainder, and either timer's finish swaps in an M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is Dia16.ejercicio08, which is spoken when the left arrow is tapped; the rest
     * describe exercise 9.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private int duration;
    /**
     * Every click handler, both timers and onPause read or write these flags. A tick that finds
     * either flag set calls cancel() on its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining milliseconds a tick saw. Continue starts from this value, so a
     * pause does not lose progress.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio08;
        ejercicioName = Dia16.ejercicio09;
        ejercicioDesc = Dia16.desc09;
        ejercicioGif = Dia16.gif09;
        ejercicioVideo = Dia16.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded here, but it starts animating only in onStart or when continue is
        // tapped.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img_ejer = view.findViewById(R.id.ejer9);
        img_ejer.setImageResource(R.drawable.ic_ejercicios);
        img_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The icon's height is set in pixels, not density-independent units.
        img_ejer.getLayoutParams().height = 100;


        // These final locals are the values the info click puts into the DetailActCls intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();
                // Opening the details also halts the countdown at its next tick, and continue
                // restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt requires a plain integer string in Dia16.timePause and throws
        // NumberFormatException on anything else.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The pause length in milliseconds: for example, 45 seconds becomes 45000 for the first
        // timer.
        long durationMillis = duration * 1000;

        ImageView play = (ImageView) view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next onTick sees isPaused and
                // cancels itself, freezing the text and timeRemaining at their last values.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the current timer cancel itself instead of later
                // loading an M9 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M9());
            }
        });

        ImageView btn_continuar = (ImageView) view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // If these flags were not reset first, the new timer would cancel itself on its
                // first tick.
                isCanceled = false;
                // Only the saved remainder is counted. For example, if the pause hit with 8300 ms
                // left, this timer runs 8300 ms and the text starts at 8.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) { // tiempo restante, actualización cada 100 ms

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same scaling is used as in the first timer: with duration 45,
                            // 45000/450 = 100 at the start and 9000/450 = 20 with nine seconds
                            // left.
                            int prog = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(prog);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        // After a resumed countdown the fragment moves on silently, with no
                        // whistle, speech or bar reset.
                        loadFragment(new M9());

                    }
                };
                countDownTimer.start();

            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) { // tiempo de pausa, actualización cada 100 ms

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(prog);

                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // Both cues default to on, and only a stored false for "pito" or "voz" suppresses
                // them.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))
                {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // The bar is set to zero because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This resumes only the animation; the countdown resumes only through continue.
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
        // When the fragment is paused, for example behind DetailActCls, the running timer is
        // stopped at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // content_main is replaced through the activity's fragment manager, which needs this
        // fragment to be attached. The commit is queued rather than applied immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
