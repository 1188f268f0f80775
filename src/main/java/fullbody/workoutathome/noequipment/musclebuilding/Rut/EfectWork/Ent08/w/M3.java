/*
 * Runs the timed screen for the third exercise: it shows the title and GIF taken from Ent08Act and
 * counts down Ent08Act.timeSerie seconds on a progress bar and a seconds label. The flags isPaused
 * and isCanceled and the counter timeRemaining are shared by the controls and the timers. A set
 * flag makes the running timer cancel itself on its next tick, and the continue button starts a
 * new timer from timeRemaining. The back button loads P3, while the forward button and the end of
 * the countdown both announce the fourth exercise and load P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P4;

/**
 * Fragment for the exercise held in the fields of Ent08Act whose names end in 03.
 */
public class M3 extends Fragment {


    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    /**
     * Created near the end of onCreateView; the listeners still reach it in time, since clicks
     * arrive only after the view is shown.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: if either flag is true, that tick cancels its own timer instead of
     * updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise; must be above zero, because each tick divides by duration * 10.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, spoken when moving forward or when the countdown ends.
     */
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // Copies the static exercise data once, when the view is created.
        ejercicio = Ent08Act.ejercicio03;
        desc = Ent08Act.desc03;
        gif = Ent08Act.gif03;
        video = Ent08Act.video03;
        ejercicioNext = Ent08Act.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals, so the info listener can capture the values from creation
        // time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Pixels, set on the params object before the view is first laid out.
        layoutParams.height = 100; // Puedes establecer el tamaño preferido


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; only the continue button restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Throws NumberFormatException if timeSerie is not integer text.
            duration = Integer.parseInt(Ent08Act.timeSerie);



            ImageView continuar = view.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded value, e.g. a pause at 4500 ms gives a new timer
                // starting at 4500.
                long msPausa = timeRemaining;
                CountDownTimer t = new CountDownTimer(msPausa, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualiza la interfaz de usuario
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Yields 100..0: with duration 45 the divisor is 450, so 45000 ms
                            // gives 100, 22500 gives 50 and 449 gives 0.
                            int timeLeft = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeLeft);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador fue pausado o cancelado
                            this.cancel();
                        }

                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                    t.start();

                // Spoken cues play unless "voz" has been saved as false.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String cue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cue);
                }

            }
        });



            ImageView pausa = view.findViewById(R.id.pausa);
            pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               gifImageView.stopAnimation();

               boolean voz = sharedPref.getBoolean("voz", true);
               if(voz) {
                   String cue = getResources().getString(R.string.sn_pause);
                   ttsManager.initQueue(cue);
               }

               isPaused = true;

            }
        });


            ImageView left = view.findViewById(R.id.left);
            left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags stop the running timer on its next tick before the fragment is
                // swapped.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String pauseString = getResources().getString(R.string.pausa);
                    // The current exercise name is appended directly to the pausa string, with no
                    // separator added.
                    String cue = pauseString + ejercicio;
                    ttsManager.initQueue(cue);
                }

                P3 nextFragment = new P3();
                loadFragment(nextFragment);

            }
        });

                    ImageView right = view.findViewById(R.id.right);
                    right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            isPaused = true;
                            // Same stop as the back button, but the cue names the next exercise
                            // and P4 takes over.
                            isCanceled = true;

                            boolean voz = sharedPref.getBoolean("voz", true);
                            if(voz) {
                                String pauseString = getResources().getString(R.string.pausa);
                                String cue = pauseString + ejercicioNext;
                                ttsManager.initQueue(cue);
                            }

                            P4 nextFragment = new P4();
                            loadFragment(nextFragment);

                        }
                    });

                progressBar = view.findViewById(R.id.progressBar);
                // Rotated 180 degrees, so the bar drains from the opposite end as progress falls.
                progressBar.setRotation(180);
                textView = view.findViewById(R.id.timer);
                ttsManager = new TTSManager();
                ttsManager.init(getContext());




        // Int arithmetic, e.g. duration 45 gives 45000 ms.
        long msInicio = duration * 1000;
        CountDownTimer c = new CountDownTimer(msInicio, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Actualiza la interfaz de usuario
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int timeLeft = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeLeft);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador fue pausado o cancelado
                    this.cancel();
                }

            }


            @Override
            public void onFinish() {
                onCountdownFinish();
            }



        };
            // Started only once progressBar and textView are set, since every tick writes to them.
            c.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays paused until the continue button is
        // pressed.
        gifImageView.startAnimation();
        // Iniciar la animación al entrar en la actividad
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al salir de la actividad
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the timer on its next tick, and nothing here resumes it.
        isPaused = true;
    }



    /**
     * Runs when a timer completes: it empties the bar, cues the next exercise and replaces this
     * screen with P4, leaving the seconds label unchanged.
     */
    private void onCountdownFinish() {
        // Actualiza la interfaz de usuario
        progressBar.setProgress(0);

        // Whistle plays unless "pito" has been saved as false.
        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz) {
            String pauseString = getResources().getString(R.string.pausa);
            String cue = pauseString + ejercicioNext;
            ttsManager.initQueue(cue);
        }

        P4 nextFragment = new P4();
        loadFragment(nextFragment);

        }

    /**
     * Needs the fragment attached, since getActivity() is dereferenced; commit() schedules the
     * swap and throws IllegalStateException once the activity's state is saved.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en el contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
