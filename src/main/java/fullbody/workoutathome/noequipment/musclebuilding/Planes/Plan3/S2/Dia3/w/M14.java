/*
 * Runs the timed screen for exercise 14 of this set and moves on to a new P15 when its countdown
 * reaches zero. In onCreateView it reads title, description, GIF, video, next name and duration
 * from static fields of Dia03ActTime. It then starts a countdown that updates a seconds label and
 * a progress bar. The pause, info, back and forward buttons and onPause stop the countdown only
 * through the isPaused and isCanceled flags, which the timer checks on every tick. The continue
 * button starts a new timer from the saved timeRemaining. Speech and whistle follow the voz and
 * pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds per exercise; used for the starting time and as the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioNext, ejercicio, desc, video, gif;

    private TTSManager ttsManager = null;
    /**
     * When true, the next tick of a running timer cancels it instead of updating the label and
     * bar.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving via back or forward; reset to false by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, the starting point for a resumed timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current content comes from slot 14 of Dia03ActTime and the announced next name from slot
        // 15.
        ejercicio = Dia03ActTime.ejercicio14;
        desc = Dia03ActTime.desc14;
        gif = Dia03ActTime.gif14;
        video = Dia03ActTime.video14;
        ejercicioNext = Dia03ActTime.ejercicio15;

        TextView tvejercicio = root.findViewById(R.id.titulo);
        tvejercicio.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Cargar el GIF desde la URL
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifurl = gif;
        final String videourl = video;

        ImageView emj = root.findViewById(R.id.ejer14);
        emj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = emj.getLayoutParams();
        // Height in pixels, written into the existing params object; it applies when the view is
        // next laid out.
        params.height = 100; // Cambia este valor según tus necesidades

        LinearLayout llinfo = root.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Info pauses both the GIF and the countdown before the detail activity opens.
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gifurl);
                intent.putExtra("video",videourl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        // Configurar el clic listener del botón
        ImageView reanudar = root.findViewById(R.id.continuar);

        reanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el Countdown Timer
                isPaused = false;
                isCanceled = false;
                // Resuming means a fresh timer from the stored time; the earlier one cancelled
                // itself when it saw the pause flag.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 45 the divisor is 450, so 9000 ms left
                            // gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume announcement is spoken only when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView detener = root.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The running timer notices this on its next tick and cancels itself, keeping
                // timeRemaining as it was.
                isPaused = true;

            }
        });

        // Configurar el clic listener del botón
        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the current countdown before the back screen, P14,
                // replaces this one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Spoken text: the pausa string followed by this exercise's name.
                    text +=ejercicio;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P14());

            }
        });

        // Configurar el clic listener del botón
        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the countdown, announces the next exercise and opens a new P15.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text +=ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P15());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees while its value drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Assigned after the listeners are set; clicks can only arrive once onCreateView has
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example 45 seconds becomes 45000 ms; the multiply is int arithmetic before widening.
        long millis = (duration * 1000);

        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division gives whole seconds rounded down: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A pause or a departure takes effect here, on the tick after the flag was
                    // set.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting again resumes only the GIF; the countdown waits for continue.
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
        // Backgrounding counts as a pause for the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Reproduce un sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The spoken text is the pausa string followed by the next exercise's name.
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Moves on automatically to P15.
        loadFragment(new P15());

    }

    /**
     * Needs the fragment attached, since it dereferences getActivity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Not added to the back stack, so Back will not reopen this screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
