/*
 * Runs one timed exercise of the day's sequence. It reads the second exercise's name, description,
 * GIF and video, plus the third exercise's name, from static fields of Dia01ActTime, then shows a
 * countdown and hands off to the following rest fragment when the countdown ends. The timer
 * started in onCreateView and any timer started by the continue button share isPaused, isCanceled
 * and timeRemaining with the buttons and lifecycle methods. A timer is never stopped directly;
 * setting a flag makes it cancel itself on its next tick. Spoken cues and the whistle follow the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Filled in onCreateView from Dia01ActTime; ejercicioNext is the name announced when moving
     * forward.
     */
    String desc, gif, video, ejercicioNext, ejercicio;

    private TextView textView;
    private TTSManager ttsManager = null;
    private  ProgressBar progressBar;

    /**
     * Series length in seconds, parsed from Dia01ActTime.timeSerie. It sets the starting countdown
     * and divides into the progress value, so it must be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read by every tick; once either is true, the running timer cancels itself on
     * its next tick. The arrow buttons set both flags, while pause, the info panel and onPause set
     * only isPaused.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Nueva variable para indicar si el temporizador está cancelado
    private GifImageView gifImageView;
    /**
     * Milliseconds left, as recorded by the last tick that ran while unpaused. The continue button
     * builds its timer from this value, and it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    public M2() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows exercise 02 and announces exercise 03 on leaving forward; the ejer2
        // icon and the P2 and P3 neighbours follow the same numbering.
        ejercicio = Dia01ActTime.ejercicio02;
        desc = Dia01ActTime.desc02;
        gif = Dia01ActTime.gif02;
        video = Dia01ActTime.video02;
        ejercicioNext = Dia01ActTime.ejercicio03;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Copied into locals so the info click listener can pass them into the detail intent.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Marks the ejer2 indicator with the ic_tool_8 image and a fixed layout height of 100
        // pixels.
        ImageView tool1 = view.findViewById(R.id.ejer2);
        tool1.setImageResource(R.drawable.ic_tool_8);
        tool1.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details pauses the workout: the GIF stops, and the timer cancels
                // itself on its next tick. Only the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                // Passes this exercise's title, description, GIF and video under the keys titulo,
                // desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer. The
        // value is in seconds, since the first timer multiplies it by 1000.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by building a new timer from timeRemaining, because the old timer has
                // cancelled itself. Both flags are cleared first so that the new timer's ticks are
                // not cancelled at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the part of the series still left, in hundredths. With
                            // duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            // The division truncates, so 14950 ms gives 49.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // cancelar el temporizador si ha sido pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // The spoken cue plays unless the voz preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This listener never cancels the timer itself. The timer keeps running until its
                // next tick sees isPaused, and timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so that the running timer cancels itself on its next tick and
                // stops updating this fragment's views after the replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by this exercise's own name, because
                    // going back leads to the rest that comes before it.
                    String pausa = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    String combinedText = pausa + text;

                    ttsManager.initQueue(combinedText);
                }

                // Volver a la pausa anterior
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same teardown as the back arrow, but it announces the next exercise and loads
                // the rest after this one, as onCountdownFinish does apart from the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    String combinedText = pausa + text;

                    ttsManager.initQueue(combinedText);
                }

                // Cargar el siguiente fragmento
                loadFragment(new P3());
            }
        });

        // The bar is rotated 180 degrees, so it empties from the other end as progress falls.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The field starts null and is only set here, before onCreateView returns, so it is ready
        // before any click listener can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // The first timer starts from duration * 1000 ms, and 100 is passed as its tick
            // argument. textView and progressBar are assigned above, before start(), because every
            // tick writes to them.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label shows whole seconds by truncation, so 29950 ms reads 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same hundredths-of-the-series value as the continue timer.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // cancelar el temporizador si ha sido pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs while the fragment is started; onStop and onPause stop it.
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
        // Leaving the screen also pauses the countdown. Nothing resumes it on return, so the user
        // must press continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Ends the series: empties the bar, plays the whistle unless pito is false, announces the next
     * exercise unless voz is false, then replaces this fragment with P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Leer el texto con TTSManager
        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            String combinedText = pausa + text;

            ttsManager.initQueue(combinedText);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in the activity's content_main container. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
