/*
 * Runs the rest countdown shown before one exercise of a stretching day. It reads that exercise's
 * name, description, GIF and video, plus the rest length, from static fields of Dia09, shows the
 * title and animated GIF, and counts the rest down on a text timer and progress bar. The fields
 * isPaused, isCanceled and timeRemaining are shared by the button listeners, the lifecycle
 * callbacks and each timer's tick, and the tick stops its timer once either flag is set. The
 * continue button builds a new timer from timeRemaining. When the rest ends, or the right arrow is
 * tapped, the screen is replaced by M6; the left arrow replaces it with M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M6;

public class P6 extends Fragment {

    /**
     * Rest length in whole seconds, parsed once in onCreateView; it also scales the progress
     * division so the bar reads 100 at the start.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioVideo;
    String ejercicioGif;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, the arrows and onPause; every running timer reads it on each tick and
     * cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still ticking after the screen has been
     * replaced cancels instead of counting on.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value, which is 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    public P6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this one, spoken when the left arrow steps back.
        ejercicio0Name = Dia09.ejercicio05;
        ejercicioName = Dia09.ejercicio06;
        ejercicioDesc = Dia09.desc06;
        ejercicioGif = Dia09.gif06;
        ejercicioVideo = Dia09.video06;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF string is the Glide load source; the animation itself is started and stopped by
        // the lifecycle callbacks below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Cambia la altura de la imagen a 100 píxeles
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Final locals the anonymous info listener can capture; they keep the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layout0 = (LinearLayout) rootView.findViewById(R.id.info);

        layout0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia09.timePause must be a decimal integer string or parseInt throws
        // NumberFormatException, and it must be above zero because each tick divides by duration *
        // 10.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before any listener or timer callback can queue speech.
        ttsManager.init(getContext());

        // Total rest in milliseconds: 30 seconds gives 30000.
        long duration2 = duration * 1000;
        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only raises the flag; the timer sees it on its next tick and cancels, leaving
                // timeRemaining for continue.
                isPaused = true;

                // Speech is on unless "voz" is stored as false; a missing key counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }

            }
        });

        ImageView imageView3 = (ImageView) rootView.findViewById(R.id.left);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the current timer cancels itself on its next tick instead
                // of counting on under the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M5());


            }
        });

        ImageView imageView4 = (ImageView) rootView.findViewById(R.id.right);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M6());

            }

        });

        ImageView imageView5 = (ImageView) rootView.findViewById(R.id.continuar);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved remainder with a new timer that keeps the same flag
                // checks, so a rest paused at 12400 ms picks up from 12400 ms.
                long duration2 = timeRemaining;

                CountDownTimer countDownTimer2 = new CountDownTimer(duration2,100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration * 10 is a percentage: with 30 s of rest,
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Ending a resumed rest moves straight to M6, with no whistle and no spoken
                    // name, unlike the first timer.
                    public void onFinish() {
                        // Acciones a realizar cuando se complete el temporizador
                        loadFragment(new M6());

                    }
                };
                countDownTimer2.start();

            }
        });

// Configurar e Iniciar el Temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration2,100){
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            // Normal end of the rest: whistle and spoken name follow the "pito" and "voz"
            // preferences, both true when unset, then the bar is emptied and M6 takes over.
            public void onFinish() {
                // Acciones a realizar cuando se complete el temporizador

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M6());

            }
        };
        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart, so the view exists
        // here.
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
        // Leaving the screen halts the countdown through the flag; nothing restarts it on return
        // except the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main; getActivity() is dereferenced, so the fragment
        // must still be attached when a button or timer calls this.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
