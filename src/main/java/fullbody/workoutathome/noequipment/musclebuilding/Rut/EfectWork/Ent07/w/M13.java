/*
 * Runs one timed exercise screen in a workout sequence. It shows the exercise held in Ent07Act's
 * 13 fields, plays its GIF, and counts down Ent07Act.timeSerie seconds while updating a reversed
 * progress bar and a seconds label. When the countdown ends it whistles, speaks the next
 * exercise's name and swaps in a P14 fragment. Timers are controlled through the shared isPaused
 * and isCanceled flags, which buttons and lifecycle callbacks set and which each timer checks on
 * its own ticks. timeRemaining keeps the last ticked value, so the resume button can start a fresh
 * timer where the stopped one left off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P14;

public class M13 extends Fragment {

    /**
     * Title, description, GIF source and video of the shown exercise, plus the title of the
     * following one, all copied from Ent07Act in onCreateView.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Series length in whole seconds; it also scales remaining milliseconds down to a 0–100
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by the info, pause and navigation buttons and by onPause; a running timer checks it
     * on its next tick and cancels itself, so stopping can lag by one tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, and resume clears it along with isPaused, so it
     * never prevents a later restart.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resume starts its countdown from here, and the
     * value is 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    /**
     * Inflates the layout, wires five click handlers, then starts the first countdown; the timer
     * is started last because its ticks use progressBar and textView, which are found just before
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Data comes from static fields of Ent07Act, so they must be set before this fragment is
        // built.
        ejercicio = Ent07Act.ejercicio13;
        desc = Ent07Act.desc13;
        gif = Ent07Act.gif13;
        video = Ent07Act.video13;
        ejercicioNext = Ent07Act.ejercicio14;

        TextView ejerText = view.findViewById(R.id.titulo);
        ejerText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info handler and sent on as intent extras.
        String e = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

        // Switches the ejer13 image to the ic_tool_8 drawable and gives it a fixed height.
        ImageView id13 = view.findViewById(R.id.ejer13);
        id13.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = id13.getLayoutParams();
        layoutParams.height = 100; // Altura deseada en píxeles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing details halts the GIF and pauses the countdown so it cannot expire
                // meanwhile; resume must be pressed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls gets title, description, GIF and video under titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", e);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // voz enables speech and pito the whistle; each reads as true if never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie, aborting view
        // creation.
        duration = Integer.parseInt(Ent07Act.timeSerie);


        ImageView image1 = view.findViewById(R.id.continuar);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume clears both flags and launches a new timer from timeRemaining, since the
                // earlier one cancelled itself on its first paused tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long milliseconds = timeRemaining;
                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Truncating division: 12345 ms displays 12, and the final second
                            // displays 0.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percentage left: duration 30 and 12345 ms remaining give 12345 / 300
                            // = 41; the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // Recorded only on unpaused ticks, so this keeps the last value seen
                            // before a stop.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume phrase is queued after the new timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView image2 = view.findViewById(R.id.pausa);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Pause just raises the flag; the timer ends itself on the next tick and
                // timeRemaining keeps its last value.
                isPaused = true;
            }
        });

        ImageView image3 = view.findViewById(R.id.left);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the timer stops before the fragment is swapped; the
                // current exercise's name follows the pausa string.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String thisEjercicio = ejercicio;
                    ttsManager.initQueue(textToSpeak + thisEjercicio);
                }
                // A new P13 is made each time, with no data passed from this fragment.
                Fragment newFragment = new P13();
                M13.this.loadFragment(newFragment);
            }
        });

        ImageView image4 = view.findViewById(R.id.right);
        image4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward says the same words and loads the same P14 as a finished
                // countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String thisEjercicio = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + thisEjercicio);
                }
                Fragment newFragment = new P14();
                M13.this.loadFragment(newFragment);
            }
        });

        // Inicializar la barra de progreso y configurarla en reversa
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Inicializar el TextView del temporizador
        textView = view.findViewById(R.id.timer);

        // Created after the handlers that use it are registered; clicks only arrive once the view
        // is returned, so it is ready by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For duration 30 the first run lasts 30000 ms; restarts use timeRemaining instead.
        long milliseconds = duration * 1000;

        // Inicializar el temporizador
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    /**
     * Restarts the GIF only; the countdown stays stopped after onPause until resume is pressed.
     */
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
        // The flag remains true when the fragment returns; only resume clears it.
        isPaused = true; // Pausar el temporizador cuando la actividad está en segundo plano
    }

    /**
     * Common end step for all countdowns: resets the bar, whistles and announces the next exercise
     * if enabled, then loads P14, the same as the right button.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso cuando el tiempo termina
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String thisEjercicio = ejercicioNext;
            ttsManager.initQueue(textToSpeak + thisEjercicio);
        }

        // Navegar al siguiente ejercicio
        Fragment newFragment = new P14();
        M13.this.loadFragment(newFragment);
    }

    /**
     * Puts the given fragment in content_main in place of the current one; commit schedules it,
     * and with no back stack entry Back does not come back here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
