/*
 * Runs the timed screen for the exercise whose data Ent08Activity holds in its 03 fields, and
 * knows the name of the 04 exercise for spoken hand-offs. onCreateView wires the buttons and
 * starts a countdown of Ent08Activity.timeSerie seconds that ticks every 100 ms, showing the
 * seconds and percent left and saving the time left. Pause, info and onPause set isPaused, which
 * the running timer sees on its next tick and answers by canceling itself, and continue builds a
 * new timer from the saved time. Back loads P3, and forward or the end of the count announce the
 * next exercise and load P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P4;

public class M3 extends Fragment {
    /**
     * Milliseconds left at the most recent tick that ran while neither flag was set; it is 0
     * before that and is the start value for continue.
     */
    private long timeRemaining = 0;
    /**
     * Length in seconds from Ent08Activity.timeSerie, reused in onTick to scale the progress to a
     * percent.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    String ejercicio, desc, gif ,video, ejercicioNext;

    /**
     * Each running timer tests this on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by back and forward so the old timer stops before the fragment swap;
     * continue resets it.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent08Activity.ejercicio03;
        desc = Ent08Activity.desc03;
        gif = Ent08Activity.gif03;
        video = Ent08Activity.video03;
        // Next exercise name, spoken by forward and by onCountdownFinish before P4 is shown.
        ejercicioNext = Ent08Activity.ejercicio04;

        // Establecer el nombre del ejercicio en el TextView del título
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Cargar el GIF en el GifImageView utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values fixed at view creation for the info listener to send to the detail screen.
        String gif1 = gif;
        String desc1 = desc;
        String titulo1 = ejercicio;
        String video1 = video;

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // The height is given in pixels before attachment, so the first layout pass uses it.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown through isPaused; continue is needed to
                // resume.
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
        // A non-numeric timeSerie makes parseInt throw, and the view is then not created.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuarButton= view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the last saved tick, e.g. 21,700 ms left when paused gives a new
                // 21,700 ms timer.
                long timeRemainingContinue = timeRemaining;

                new CountDownTimer(timeRemainingContinue, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 9,990 ms shows as 9.
                            textView.setText(String.valueOf(l / 1000));
                            // Example with duration 20: 20,000 / 200 = 100 at the start and 5,000
                            // / 200 = 25 with five seconds left; a resumed timer keeps this scale.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = l;
                        } else {
                            // Stopping from within the tick lets the other handlers cancel this
                            // timer through the flags, without holding a reference to it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // A missing "voz" key counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can be
                    // delivered.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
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

        ImageView Left = view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops the running timer on its next tick, so it cannot reach
                // onCountdownFinish and load P4 after this screen has been left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nomEjer = ejercicio;

                    // Back speaks the pausa string joined directly to the current name; forward
                    // uses the next name instead.
                    ttsManager.initQueue(pausa + nomEjer);
                }


                loadFragment(new P3());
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

                // Forward leads to the same P4 screen that the end of the countdown loads.
                loadFragment(new P4());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains in the opposite direction from its
        // normal fill.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS helper is created here, after the listeners exist but before any of them can
        // run.
        ttsManager.init(getContext());

        // Full length in milliseconds, e.g. 20 s gives 20,000 with ticks every 100 ms.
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
        // A screen leaving the foreground pauses the countdown through the flag, and continue
        // resumes it on return.
        isPaused = true;

    }

    /**
     * Called when the timer ends unpaused: clears the bar, whistles unless "pito" is false,
     * announces the next exercise unless "voz" is false, then loads P4. It leaves the timer text
     * and the GIF as they are.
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

            // The next exercise name is appended directly to the pausa string.
            ttsManager.initQueue(pausa + nomEjer);
        }


        loadFragment(new P4());
    }

    /**
     * Puts the given fragment into content_main without a back stack entry, so Back does not
     * return here; the fragment must still be attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
