/*
 * Runs one timed exercise screen: it shows the title and GIF read from static fields of Ent08Act
 * and counts down Ent08Act.timeSerie seconds on a progress bar and a seconds label. The fields
 * isPaused, isCanceled and timeRemaining are shared by the buttons and the timers. Setting either
 * flag makes the running timer cancel itself on its next tick, and the continue button starts a
 * fresh timer from timeRemaining. When the countdown ends, onCountdownFinish plays the whistle and
 * spoken cue allowed by the "pito" and "voz" preferences and swaps in MFinal. The back button
 * swaps in P15 instead, and the forward button is hidden.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise.MFinal;

/**
 * Fragment for the exercise held in the fields of Ent08Act whose names end in 15.
 */
public class M15 extends Fragment {


    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    /**
     * Null until the end of onCreateView; the listeners may use it because no click can arrive
     * before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked by every onTick; if either is true, that tick cancels its own timer
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; it stays 0 until such
     * a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise; it must be above zero, because each tick divides by duration * 10.
     */
    private int duration;

    String ejercicio;
    String desc;
    String gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // Copies the static exercise data at view creation, so later changes to Ent08Act do not
        // reach this screen.
        ejercicio = Ent08Act.ejercicio15;
        desc = Ent08Act.desc15;
        gif = Ent08Act.gif15;
        video = Ent08Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals, so the anonymous info listener can capture the values as they
        // were at creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Raw pixels, written into the existing params object before the view is first laid out.
        layoutParams.height = 100; // Puedes establecer el tamaño preferido


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; it resumes only when the continue
                // button is pressed.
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

                // Resumes from the last recorded remaining time, e.g. a pause at 12340 ms starts
                // the new timer at 12340.
                long msPausa = timeRemaining;
                CountDownTimer t = new CountDownTimer(msPausa, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualiza la interfaz de usuario
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Maps remaining time to 100..0: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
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

                // Spoken cues are on unless "voz" has been stored as false.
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
                // Both flags stop the current timer on its next tick before the fragment is
                // replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz) {
                    String pauseString = getResources().getString(R.string.pausa);
                    // The exercise name is appended directly after the pausa string, with no
                    // separator added.
                    String cue = pauseString + ejercicio;
                    ttsManager.initQueue(cue);
                }

                P15 nextFragment = new P15();
                loadFragment(nextFragment);

            }
        });

                    ImageView right = view.findViewById(R.id.right);
                    // The forward control is removed from the layout on this screen.
                    right.setVisibility(View.GONE);

                progressBar = view.findViewById(R.id.progressBar);
                // Rotated 180 degrees, so the bar empties from the opposite end as progress falls.
                progressBar.setRotation(180);
                textView = view.findViewById(R.id.timer);
                ttsManager = new TTSManager();
                ttsManager.init(getContext());




        // Computed in int, e.g. duration 30 gives 30000 ms.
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
            // Started only after progressBar and textView are assigned, because each tick writes
            // to them.
            c.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown that was paused stays paused.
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
        // Leaving the foreground stops the timer on its next tick, and nothing here resumes it
        // automatically.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // Actualiza la interfaz de usuario
        progressBar.setProgress(0);
        // Shows the end text in place of the seconds count.
        textView.setText(R.string.end);


        // Detener la animación cuando la cuenta regresiva haya terminado
        gifImageView.stopAnimation();

        // Whistle is on unless "pito" has been stored as false.
        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz) {
            String cue = getResources().getString(R.string.end);
           ttsManager.initQueue(cue);
        }

        // After the last exercise the screen moves to MFinal.
        loadFragment(new MFinal());

        }

    /**
     * Needs the fragment to be attached, because getActivity() is dereferenced; commit() schedules
     * the swap and throws IllegalStateException once the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en el contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
