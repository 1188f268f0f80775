/*
 * Runs the timed screen for the exercise whose data Ent08Activity holds in its 02 fields, and
 * knows the name of the 03 exercise for spoken hand-offs. onCreateView wires the buttons and
 * starts a countdown of Ent08Activity.timeSerie seconds that updates the timer text and progress
 * bar every 100 ms and saves the time left. Pause, info and onPause raise isPaused, which makes
 * the running timer cancel itself on its next tick, and continue starts a fresh timer from the
 * saved time. Back loads P2, while forward and the natural end of the count both announce the next
 * exercise and load P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P3;

public class M2 extends Fragment {
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; continue restarts
     * from it, and it is 0 before the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in seconds from Ent08Activity.timeSerie; onTick divides by duration * 10 to
     * get a percent.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio, desc, gif ,video, ejercicioNext;

    /**
     * Checked by every running timer on each tick; once true, the timer cancels itself within
     * about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the back and forward buttons so the timer stops before the
     * screen is replaced; continue clears it.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent08Activity.ejercicio02;
        desc = Ent08Activity.desc02;
        gif = Ent08Activity.gif02;
        video = Ent08Activity.video02;
        // Name of the following exercise, spoken by the forward button and by onCountdownFinish.
        ejercicioNext = Ent08Activity.ejercicio03;

        // Establecer el nombre del ejercicio en el TextView del título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Cargar el GIF en el GifImageView utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals fixed at view creation and sent by the info listener as intent extras.
        String gif1 = gif;
        String desc1 = desc;
        String titulo1 = ejercicio;
        String video1 = video;

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // The height in pixels is set before attachment, so the first layout pass already uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen freezes the countdown through isPaused; it resumes
                // only through continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer, so the view is never
        // created.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuarButton= view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Copies the last saved tick, e.g. paused with 8,300 ms left gives a new 8,300 ms
                // timer.
                long timeRemainingContinue = timeRemaining;

                new CountDownTimer(timeRemainingContinue, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29,950 ms shows as 29.
                            textView.setText(String.valueOf(l / 1000));
                            // Percent of the full exercise left, e.g. duration 40: 40,000 / 400 =
                            // 100 at the start and 10,000 / 400 = 25 near the end; a resumed timer
                            // uses the same scale.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = l;
                        } else {
                            // Canceling here lets pause and navigation stop this timer through the
                            // flags, without holding a reference to it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // A missing "voz" key counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, but clicks can only arrive
                    // after the view is returned.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView ImageViewPause = view.findViewById(R.id.pausa);
        ImageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView Left= view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer on its next tick, so it cannot reach
                // onCountdownFinish and load P3 after this screen has been left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nomEjer = ejercicio;

                    // Back speaks the current exercise name after the pausa string; forward speaks
                    // the next one.
                    ttsManager.initQueue(pausa + nomEjer);
                }


                loadFragment(new P2());
            }
        });

        ImageView Right= view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nomEjer = ejercicioNext;

                    ttsManager.initQueue(pausa + nomEjer);
                }

                // Forward leads to the same P3 screen that the end of the countdown loads.
                loadFragment(new P3());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains in the opposite direction from its
        // normal fill.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS helper is created after the listeners are wired but before any of them can run.
        ttsManager.init(getContext());

        // Full length in milliseconds, e.g. 40 s gives 40,000 with ticks every 100 ms.
        long timeInMillis = duration * 1000;

        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = l;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is started; onStop halts it.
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
        // When the screen leaves the foreground, the countdown pauses through the flag and waits
        // for continue on return.
        isPaused = true;

    }

    /**
     * Called when the timer ends unpaused: clears the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, then loads P3. Unlike the last exercise,
     * it does not set the end text or stop the GIF.
     */
    private void onCountdownFinish() {
        // Acciones a realizar cuando el temporizador de cuenta regresiva termina
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nomEjer = ejercicioNext;

            // The pausa string is joined directly to the next name, with no separator added here.
            ttsManager.initQueue(pausa + nomEjer);
        }

        loadFragment(new P3());
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry, so Back does not
     * return here; getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
