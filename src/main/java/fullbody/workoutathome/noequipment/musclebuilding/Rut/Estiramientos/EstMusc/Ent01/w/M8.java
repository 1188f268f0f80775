package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P9;

/**
 * Fragment for the eighth exercise: its countdown ends at P9, and the left button reloads P8.
 */
public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /***** GIF *****/
        // Configure variables from static strings (EstMusc01.java containing every variables in functions)
        ejercicio = EstMusc01.ejercicio08;
        desc = EstMusc01.desc08;
        gif = EstMusc01.gif08;
        video = EstMusc01.video08;
        ejercicioNext = EstMusc01.ejercicio09;

        // Display exercices in exercice item
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Load the GIF into the ImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        /***** ACTION BAR ITEMS *****/
        // Display Icon in configuration
        int ejer = R.drawable.ic_tool_8;
        final int ejer_height = 100;
        ImageView img_ejer = (ImageView) rootView.findViewById(R.id.ejer8);
        img_ejer.setImageResource(ejer);
        ViewGroup.LayoutParams params_1 = img_ejer.getLayoutParams();
        params_1.height = ejer_height;

        /***** INFO ITEM *****/
        LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.info);
        // Open details activity with variable inputs
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pause the countdown before navigating away
                isPaused = true;

                // Navigate to DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        /***** TIMER MANAGEMENT & TIMER *****/
        // configuration for timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is whole seconds; a value that is not a number throws while the view is being
        // built.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        // Actions when pressed CONTINUE
        ImageView btn02 = (ImageView) rootView.findViewById(R.id.continuar);
        btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the animation
                gifImageView.startAnimation();
                isPaused = false; // clear pause state
                isCanceled = false; // set cancel flag to false

                // Resume from the remaining time, ticking every 100 milliseconds
                new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing cancels the timer on the next tick, so the resume point is the
                        // last tick shown.
                        if (!isPaused && !isCanceled) {
                            // update the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the progress bar
                            int Process = (int) (((millisUntilFinished)/(duration*10)));
                            progressBar.setProgress(Process);

                            timeRemaining = millisUntilFinished; // store time remaining

                        } else {
                            cancel(); // cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str1);
                }
            }
        });

        // Actions when PAUSE
        ImageView btn01 = (ImageView) rootView.findViewById(R.id.pausa);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str1);
                }
                isPaused = true;
            }
        });

        /***** LEFT & RIGHT BUTTONS *****/
        // Actions when press left button
        ImageView btn04 = (ImageView) rootView.findViewById(R.id.left);
        btn04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown before navigating away
                isPaused = true;
                // Cancel stops the live timer so it cannot finish and load a second fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    String str2 = ejercicio;
                    ttsManager.initQueue(str1 + str2);
                }
                loadFragment(new P8());
            }
        });

        // Actions when press Right button
        ImageView btn05 = (ImageView) rootView.findViewById(R.id.right);
        btn05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown before navigating away
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    String str2 = ejercicioNext;
                    ttsManager.initQueue(str1 + str2);
                }
                loadFragment(new P9());
            }
        });


        /***** PROGRESS BAR and TIMER TEXT MANAGEMENT ******/
        // Get the ProgressBar and TimerTextView objects from the layout
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar makes it drain from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Init TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //  Time count on progress bar
        new CountDownTimer(duration*1000,100) { // in milli seconds
            //    Time count
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // update the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update the progress bar
                    int Process = (int) (((millisUntilFinished)/(duration*10)));
                    progressBar.setProgress(Process);

                    timeRemaining = millisUntilFinished; // store time remaining

                } else {
                    cancel(); // cancel the timer
                }
            }

            //    When count finish
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();
        return rootView;

    }

    @Override
    public void onStart(){
        super.onStart();

        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();

        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation
        gifImageView.stopAnimation();
        // Leaving the fragment pauses the countdown; only CONTINUE restarts it.
        isPaused = true; // set pause state
    }

    /**
     * Plays the whistle and speaks the next exercise if the "pito" and "voz" settings allow, then
     * moves on to P9.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String str1 = getResources().getString(R.string.pausa);
            String str2 = ejercicioNext;
            ttsManager.initQueue(str1 + str2);
        }
        loadFragment(new P9());
    }

    /**
     * The fragment must still be attached here, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
