/*
 * Runs one timed exercise screen. It fills a shared layout with the name, animation and details in
 * Dia09's 02 fields, then counts down Dia09.timeSerie seconds on a seconds label and a progress
 * bar. No timer is ever cancelled from outside. Pause, info, lifecycle and navigation actions set
 * isPaused or isCanceled, and each timer cancels itself on its next tick once it sees a flag set.
 * Continue starts a fresh timer from timeRemaining, the last value a running tick stored. A
 * finished countdown or the right button plays optional cues and swaps in a new P3; the left
 * button swaps in a new P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p.P3;

public class M2 extends Fragment {

    /**
     * Assigned in onCreateView after the listeners are registered but before the first timer
     * starts, so no tick finds it unset.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView. The handlers that queue speech depend on it, and no
     * click can arrive before the view is returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Copied from Dia09's static fields when the view is built, so later changes to those fields
     * do not reach a screen that already exists.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    /**
     * Exercise length in seconds. Every progress value is scaled by it.
     */
    private int duration;
    /**
     * Set by pause, info and onPause. Every timer reads it on each tick and stops itself when it
     * is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; continue passes it to the new timer. It stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0L;
    private GifImageView gifImageView;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay empty and public.
     */
    public M2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 is this screen's exercise and slot 03 supplies the name spoken before P3 loads.
        ejercicio = Dia09.ejercicio02;
        desc = Dia09.desc02;
        gif = Dia09.gif02;
        video = Dia09.video02;
        ejercicioNext = Dia09.ejercicio03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Glide loads the gif string into the view. Starting and stopping the animation is handled
        // separately by the lifecycle methods and the buttons.
        gifImageView = (GifImageView)view. findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String descripcion = desc;
        String gifViewID = gif;
        String videoURL = video;
        // Only ejer2 is changed here: it gets the ic_tool_8 drawable and a fixed height of 100
        // pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height =100;

        // Acceder a la vista <LinearLayout>
        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Agregar un OnClickListener al LinearLayout
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details halts the animation and sets isPaused, so the countdown cancels
                // itself on its next tick and continue is needed on return.
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise's title, description, gif and video are passed under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifViewID);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });

        // Supplies the voz and pito switches. Each one counts as on when it has never been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // view creation then fails.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining rather than the full length. With duration 30 and a
                // pause at 12400 ms, the label shows 12 and progress is 12400 / 300 = 41.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está pausado o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue is queued after the timer starts, so speech and counting begin
                // together.
                boolean SpeechTimer = sharedPref.getBoolean("voz", true);
                if (SpeechTimer) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausarImageView = view.findViewById(R.id.pausa);
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag below. The timer stops at its next tick, leaving
                // timeRemaining at the last running value.
                gifImageView.stopAnimation();

                boolean SpeechTimer = sharedPref.getBoolean("voz", true);
                if (SpeechTimer) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el temporizador
                isPaused = true;
                // Both flags are set so the old timer stops on its next tick, even if that tick
                // arrives before the replacement fragment takes over.
                isCanceled = true;

                boolean SpeechTimer = sharedPref.getBoolean("voz", true);
                if (SpeechTimer) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio;
                    // The pausa string is joined to the exercise name with no separator. The left
                    // button announces this screen's own exercise.
                    ttsManager.initQueue(pausa + ejercicio2);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new P2());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el temporizador
                isPaused = true;
                // Announces the next exercise and loads the same P3 that a finished countdown
                // loads.
                isCanceled = true;

                boolean SpeechTimer = sharedPref.getBoolean("voz", true);
                if (SpeechTimer) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext2);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips its fill direction, so the falling value drains from
        // the opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialized before the first timer starts and before the view is shown, so every speech
        // call in the handlers finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of "30" gives 30000.
        int milisec = (duration * 1000);

        // The first timer starts as soon as the view is built, before onStart, with 100 as its
        // tick interval.
        new CountDownTimer(milisec, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 15900 ms shows as 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining ms divided by ten times the duration runs from 100 down to 0. With
                    // duration 30, 30000 / 300 = 100 and 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only a running tick stores the remainder, so a stopped timer leaves the last
                    // shown value for continue.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está inactivo, cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no tick saw a flag set before the count ran out.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. If onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the foreground stops the countdown through the flag, so coming back from
        // DetailActCls or another app needs continue.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle if pito is on, announces pausa plus the next exercise if
     * voz is on, then moves to a new P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean whistle = sharedPref.getBoolean("pito", true);
        if (whistle) {
            SoundPool.playWhistle(getContext());
        }

        boolean SpeechTimer = sharedPref.getBoolean("voz", true);
        if (SpeechTimer) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext2 = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext2);
        }

        // Reemplazar el fragmento actual con el nuevo fragmento
        loadFragment(new P3());
    }

    /**
     * Replaces the host activity's content_main container with the given fragment and adds no
     * back-stack entry. It needs an attached fragment, because getActivity() returns null
     * otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
