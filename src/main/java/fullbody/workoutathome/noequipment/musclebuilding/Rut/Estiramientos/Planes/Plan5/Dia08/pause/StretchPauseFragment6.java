/*
 * Shows a timed rest screen before the sixth exercise of this day's stretching routine, then swaps
 * in M6 through loadFragment once Dia08.timePause seconds have run out. The screen's name,
 * description, GIF and video come from Dia08 static fields. One CountDownTimer starts in
 * onCreateView, and each press of continue starts another from timeRemaining. All timers share
 * isPaused, isCanceled and timeRemaining, and a timer that finds either flag true cancels itself
 * on its next tick. The left and right arrows set both flags and replace the screen with M5 or M6
 * at once. Spoken cues go through TTSManager only while the "voz" preference is true, its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w.M6;

/**
 * Pause screen shown before the sixth exercise of this day. A countdown runs for Dia08.timePause
 * seconds, then M6 replaces this one. The arrows jump back to M5 or
 * ahead to M6.
 */
public class StretchPauseFragment6 extends Fragment {

    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back to
     * M5. The other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    //Temporizador
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Read by every timer this fragment starts. Either one being true makes a running timer cancel
     * itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from an uncancelled tick. A pause with 12,300 ms left makes
     * continue start a new timer at 12,300 ms. The value stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 05 name is used only for the back-arrow announcement. The 06 fields fill the title,
        // the GIF and the detail screen.
        ejercicio0Name = Dia08.ejercicio05;
        ejercicioName = Dia08.ejercicio06;
        ejercicioDesc = Dia08.desc06;
        ejercicioGif = Dia08.gif06;
        ejercicioVideo = Dia08.video06;


        TextView tv_ejercicioname = (TextView) view.findViewById(R.id.titulo);
        tv_ejercicioname.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejercicioImgNum = (ImageView) view.findViewById(R.id.ejer6);
        ejercicioImgNum.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImgNum.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints the ejer6 marker red and sets its layout height to 100 pixels.
        ejercicioImgNum.getLayoutParams().height = 100;


        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName, des = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        final LinearLayout verdesc = (LinearLayout) view.findViewById(R.id.info);
        verdesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It stays paused after returning,
                // because only continue clears isPaused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView tv_ejercicioPausaName = (TextView) view.findViewById(R.id.textPausa);
        tv_ejercicioPausaName.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia08.timePause must hold a positive integer. parseInt throws NumberFormatException on
        // other text, and zero would make duration * 10 a zero divisor in onTick.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // A timePause of "30" gives 30,000 ms. The product is computed in int before widening to
        // long.
        long millisInFuture = duration * 1000;

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //si pulsa el boton pausa se detiene el tiempo
        final ImageView play = (ImageView) view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only raises the flag; the running timer notices it on its next tick, about 100
                // ms later, and cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }

            }
        });


        final ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // isCanceled together with isPaused makes the old timer cancel itself on its next
                // tick instead of running on behind M5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M5());

            }
        });

        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Same as the left arrow, but the upcoming exercise's name is spoken and M6 is
                // loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                loadFragment(new M6());

            }
        });


        //si pulsa el boton continuar se inicia el tiempo
        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its own first tick
                // would cancel it.
                isCanceled = false;

                // Resumes from the time saved by the last tick.
                long tempo = timeRemaining;

                //Post event every 100 ms for the remaining time
                new CountDownTimer(tempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same scheme as the first timer: seconds shown by integer division, and
                        // percent left as millisUntilFinished / (duration * 10).
                        if (!isPaused && !isCanceled) {
                            //Display seconds left for user to see
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Set progress in percent
                            int mProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(mProgress);

                            //keep the remaining time for a later resume
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this plays no whistle and speaks nothing;
                    // it only swaps in M6.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Percent left: duration 30 with 15,000 ms remaining gives 15000 / 300 = 50.
                // Seconds shown round down, so 15,900 ms displays 15.
                if (!isPaused && !isCanceled) {
                    //Display seconds left for user to see
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Set progress in percent
                    int mProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(mProgress);

                    //keep the remaining time for a later resume
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            public void onFinish() {

                // The "pito" whistle and the "voz" announcement each default to on when the
                // preference was never saved.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }


                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // The last tick may have left the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();


        return view;

    }

    //gif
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
        // Leaving the foreground pauses the countdown. onStart does not clear isPaused, so
        // continue is needed to resume.
        isPaused = true;

    }

    /**
     * Replaces whatever fills R.id.content_main with the given fragment, without adding it to the
     * back stack. getActivity() is used directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fTransaction.replace(R.id.content_main, fragment);
        fTransaction.commit();

    }


}
