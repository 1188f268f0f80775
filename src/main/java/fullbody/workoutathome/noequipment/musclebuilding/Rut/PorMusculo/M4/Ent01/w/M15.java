/*
 * Runs the last timed step of a sequence, reading its name, description, GIF and video from
 * M4_1Activity's ejercicio15, desc15, gif15 and video15 fields. A countdown of
 * M4_1Activity.timeSerie seconds updates the timer text and progress bar while isPaused and
 * isCanceled stay false. After a pause, timeRemaining lets continuar start a new timer. With no
 * step after it, the forward button is hidden, and onCountdownFinish shows and speaks the end text
 * before loadFragment swaps in MFinal. The back button returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * No next-exercise name is kept, since this step's cues announce the end instead.
     */
    String ejercicio,desc,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * A tick that finds either flag set calls cancel() and skips the update.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; it stays 0 until one has run.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Pillamos el nombre y el gif
        ejercicio = M4_1Activity.ejercicio15;
        desc = M4_1Activity.desc15;
        gif = M4_1Activity.gif15;
        video = M4_1Activity.video15;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        //le el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies of the fields, captured by the info listener and sent as extras to the detail
        // screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String vi = video;

        //****Imagen equipo
        ImageView imgView = view.findViewById(R.id.ejer15);
        imgView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // Height in pixels on the image's current layout params.
        params.height = 100;


        //CARDVIEW INFO
        LinearLayout card = view.findViewById(R.id.info);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays frozen while the detail screen is shown, and continuar
                // resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String dur = M4_1Activity.timeSerie;
        // Read as seconds. It must be an integer string and non-zero, because every tick divides
        // by duration * 10.
        duration = Integer.parseInt(dur);

        //TEMPORIZADOR
        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a separate timer from the saved time. Example: paused with 21500 ms left,
                // continuar counts down from 21500 in 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update the progress bar and timer here
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the period left, in percent: duration 60 with 30000 ms left
                            // gives 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the CountDownTimer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer has finished running
                        onCountdownFinish();
                    }
                }.start();

                //play continuar enunció
                //NOTIFICACIONES DE VOZ
                if(sharedPref.getBoolean("voz",true)) {
                    String continueString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continueString);
                }
            }
        });

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The GIF stops now, but the timer reacts only at its next tick.
                isPaused = true;
            }
        });

        //ATRAS/SIGUIENTE
        //ATRAS
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop timer updates before the fragment is replaced; continuar alone
                // clears them.
                isCanceled = true;
                //NOTIFICACIONES DE VOZ
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Goes back to P15 straight away.
                loadFragment(new P15());
            }
        });

        //SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        // Hidden because this is the final step, with nothing to skip forward to.
        right.setVisibility(View.GONE);

        //PROGRESS BAR
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation draws the falling value mirrored.
        progressBar.setRotation(180);

        // Find the TextView with the id timer
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first countdown runs the full period: 60 seconds becomes 60000 ms in 100 ms ticks.
        // It is started only after textView, progressBar and ttsManager are set, because its
        // handlers use them.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the progress bar and timer here
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the CountDownTimer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Timer has finished running
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    //PARADAS GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a timer halted by onPause waits for continuar.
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
        // Halts the countdown at its next tick, and it is not resumed on return.
        isPaused = true;
    }


    // Create a method to handle the end of the countdown
    private void onCountdownFinish() {
        // Reset the progress bar and timer here
        progressBar.setProgress(0);
        // Replaces the seconds display with the end text and stops the GIF before the next screen
        // is loaded.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        //SONIDO PITO
        if(sharedPref.getBoolean("pito",true)) {
            // The whistle follows "pito", which defaults to on.
            SoundPool.playWhistle(getContext());
        }
        //NOTIFICACIONES DE VOZ
        if(sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.end);
            // Speaks the end text alone, with no exercise name appended.
            ttsManager.initQueue(pausa);
        }
        // Finishing the last step leads to MFinal rather than to another exercise.
        loadFragment(new MFinal());

    }

    public void loadFragment(Fragment fragment) {
        // Replaces the host activity's content_main. The fragment must be attached, because
        // getActivity() is used unchecked.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
