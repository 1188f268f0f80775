/*
 * Shows the timed rest before the sixth exercise, taking that exercise's name, description, GIF,
 * video and the rest length from static fields of M6_1Activity. A countdown ticking every 100 ms
 * updates the seconds label and progress bar and stores the time left in timeRemaining. The pause,
 * info and arrow buttons only set isPaused or isCanceled, and the running timer cancels itself on
 * its next tick when it sees either flag. When the countdown ends it may whistle and speak the
 * exercise name, then swaps this fragment for M6; the left arrow goes to M5, and continuar starts
 * a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the fifth exercise's name, spoken when going back; the other four
     * describe the upcoming sixth exercise.
     */
    String ejercicioName,  ejercicioGif, ejercicioVideo, ejercicioDesc, ejercicio0Name;
    public P6() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M6_1Activity.ejercicio05;
        ejercicioName = M6_1Activity.ejercicio06;

        ejercicioDesc = M6_1Activity.desc06;
        ejercicioGif = M6_1Activity.gif06;
        ejercicioVideo = M6_1Activity.video06;


        //titulo
        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide fills the view from the GIF source string; onStart and onStop then start and stop
        // its animation as the fragment is shown or hidden.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //imagenes
        ImageView imageVieww = rootView.findViewById(R.id.ejer6);
        // Marks the sixth slot of the routine's icon row with the exercise icon tinted dark red;
        // the height of 100 is in raw pixels, as layout params use.
        imageVieww.setImageResource(R.drawable.ic_ejercicios);
        imageVieww.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        imageVieww.getLayoutParams().height = 100;

        //INFO detalles del Ejercicio
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info_Lay = rootView.findViewById(R.id.info);
        info_Lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen also halts the rest countdown, so the user has to tap
                // continuar to resume it.
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un intent para iniciar la segunda Activity y pasar el valor de "titulo" como extra.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //texto de la pausa
        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        String textCambioEjercicio = getResources().getString(R.string.preparate);
        textViewPausa.setText(textCambioEjercicio);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds; a value that is not an integer makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(M6_1Activity.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar's fill starts from the opposite end and drains that way as
        // the value falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. a timePause of 30 gives 30000.
        long count_time = duration * 1000;

        //parar la cuenta atras
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag changes here; the timer sees it on its next tick, at most about
                // 100 ms later, and cancels, leaving timeRemaining at the last value it displayed.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaVoz);
                }
            }
        });

        //volver al ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the live timer cancel on its next tick instead of
                // updating views of a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;

                // Voz on
                if (sharedPref.getBoolean("voz", true)) {
                    String leftRight = ejercicio0Name;
                    ttsManager.initQueue(leftRight);
                }

                // Back to the fifth exercise's screen.
                loadFragment(new M5());
            }
        });

        //saltar la pausa e ir al ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Voz on
                if (sharedPref.getBoolean("voz", true)) {
                    String leftRight = ejercicioName;
                    ttsManager.initQueue(leftRight);
                }

                // Skipping the rest goes straight to the sixth exercise's screen, the same target
                // the countdown reaches on its own.
                loadFragment(new M6());
            }
        });

        //reanudar la cuenta atras
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String pausaVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausaVoz);
                }

                gifImageView.startAnimation();

                // Clearing both flags is what lets the new timer's ticks update the screen.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored millisUntilFinished, not the full rest; unlike the
                // first timer, its onFinish only swaps to M6, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest left, out of 100: with duration 30, 15000 ms
                            // remaining gives 15000 / 300 = 50, and the very start gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        /** TIEMPO*/
        new CountDownTimer(count_time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The click handlers hold no reference to this timer, so they stop it through the
                // flags polled here.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // 'pito' and 'voz' both count as on when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Voz on
                if (sharedPref.getBoolean("voz", true)) {
                    String leftRight = ejercicioName;
                    ttsManager.initQueue(leftRight);
                }

                // Cleared here because the last tick may have left the bar just above zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();



        return rootView;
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

        // Going to the background stops the countdown through isPaused; onStart later restarts
        // only the GIF, so the timer waits for continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Cambia el fragmento actual por el indicado
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // the given fragment replaces whatever sits in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
