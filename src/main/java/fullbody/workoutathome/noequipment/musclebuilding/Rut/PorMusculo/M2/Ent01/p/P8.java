/*
 * Shows the rest screen before the eighth exercise of this routine: its name and GIF from
 * M2_1Activity's static fields, a countdown of M2_1Activity.timePause seconds, and buttons for
 * info, pause, previous, next and continue. All handlers and timers share the isPaused and
 * isCanceled flags. A running timer checks them on every 100 ms tick and cancels itself once
 * either is set, keeping the last remaining time in timeRemaining. Continue starts a fresh timer
 * from that value. Whichever timer finishes, or the next button, replaces this fragment with M8,
 * while the previous button loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.exercise.M8;

/**
 * A simple {@link Fragment} subclass.
 */
public class P8 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause; cleared only by Continue.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by the previous and next buttons, before navigation, so the countdown
     * stops on its next tick.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds; also the divisor that scales remaining milliseconds to the progress value.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that was not cancelled; stays 0 if no tick ran, so
     * Continue then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise (07), spoken by the left button; the other fields
     * hold exercise 08, shown and spoken here.
     */
    String ejercicioName,ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    public P8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name=M2_1Activity.ejercicio07;
        ejercicioName=M2_1Activity.ejercicio08;
        ejercicioDesc=M2_1Activity.desc08;
        ejercicioGif=M2_1Activity.gif08;
        ejercicioVideo=M2_1Activity.video08;

        TextView myAwesomeTextView = (TextView) view.findViewById(R.id.titulo);
        myAwesomeTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icon = (ImageView) view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, not dp.
        icon.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values read above.
        final String titulo=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout question_header = (LinearLayout) view.findViewById(R.id.info);
        question_header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening details pauses the GIF and the countdown; the timer stays stopped on
                // return until Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent j = new Intent(getContext(), DetailActCls.class);
                j.putExtra("titulo", titulo);
                j.putExtra("desc", desc);
                j.putExtra("gif", gif);
                j.putExtra("video", video);
                startActivity(j);
            }
        });



        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M2_1Activity.timePause); // seconds

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before any initQueue call in the handlers below.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationCounter = duration*1000;

        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels on its next tick and
                // timeRemaining keeps its last value for Continue.
                isPaused = true;
                // Realiza acciones cuando se haga pause el ejercicio

                if (sharedPref.getBoolean("voz",true)) {

                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
            }
        });



        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the old timer from reaching onFinish and loading M8
                // after M7 is shown.
                isCanceled = true;
                // Realiza acciones cuando se haga click en el botón "Izquierda"

                if (sharedPref.getBoolean("voz",true)) {
                    String textoEjercicio = ejercicio0Name;
                    ttsManager.initQueue(textoEjercicio);
                }

                // Mostrar el nuevo fragmento
                loadFragment(new M7());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest and goes straight to M8, announcing the upcoming exercise's name.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textoEjercicio = ejercicioName;
                    ttsManager.initQueue(textoEjercicio);
                }

                // Mostrar el nuevo fragmento
                loadFragment(new M8());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {

                    String textoPausa = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(textoPausa);
                }

                gifImageView.startAnimation();


                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;


                isCanceled = false;


                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);

                            // Same scaling as the first timer: with duration 30 and 15000 ms left,
                            // 15000 / 300 gives 50, and a full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer's onFinish, this path plays no whistle and speaks
                    // nothing before moving on.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built and ticking every 100 ms.
        new CountDownTimer(durationCounter, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29950 ms displays as 29.
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }


            }

            public void onFinish() {
                // Both the whistle ("pito") and voice ("voz") preferences default to true when
                // unset.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String textoEjercicio = ejercicioName;
                    ttsManager.initQueue(textoEjercicio);
                }
                // Reset the progress bar to 0
                progressBar.setProgress(0);
// Push de la siguiente vista - clase
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF resumes here; a countdown stopped by onPause waits for Continue.
        gifImageView.startAnimation(); // Reanudar la reproducción de la animación
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Método llamado cuando el fragmento es pausado
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground, such as when
        // DetailActCls opens.
        isPaused = true;
    }
    // Método para reemplazar el fragmento actual con uno nuevo
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps whatever is in content_main for the given fragment; commit() schedules the change
        // rather than applying it immediately.
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el ID del contenedor donde se cargará el fragmento
        transaction.commit();
    }
}
