/*
 * Shows a timed rest screen before an exercise. It reads the exercise's name, description, GIF and
 * video from static fields of Dia01ActTime, shows the title and GIF, and starts a countdown of
 * Dia01ActTime.timePause seconds that refreshes a number and a progress bar every 100 ms. When the
 * countdown ends it can whistle and speak the exercise name, then swaps in M14 through
 * loadFragment. The pause, info, left and right buttons and onPause stop the countdown by setting
 * the shared isPaused/isCanceled flags: the running timer checks them on its next tick and cancels
 * itself, leaving the last remaining time in timeRemaining. The continue button clears the flags
 * and starts a new timer from that value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Dia01ActTime.timePause. It sets the starting time and is
     * also the divisor base for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Name read from ejercicio13. It is spoken when the left button moves to M13.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by the pause, info, left and right buttons and by onPause. Every tick checks it and
     * cancels the timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons before they swap fragments, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which is the time continue resumes from. It
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    public P14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01ActTime.ejercicio13;
        ejercicioName = Dia01ActTime.ejercicio14;

        ejercicioDesc = Dia01ActTime.desc14;
        ejercicioGif = Dia01ActTime.gif14;
        ejercicioVideo = Dia01ActTime.video14;

        TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgEjer = view.findViewById(R.id.ejer14);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this exercise's marker icon (ejer14) red. SRC_IN keeps the icon's shape and
        // replaces its colours.
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imgEjer.getLayoutParams();
        // Sets the height in pixels on the view's existing params object.
        params.height = 100;

        // The info listener reads these locals when it builds its intent.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout btnInfo = (LinearLayout) view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezing the GIF and setting isPaused before opening the detail screen stops the
                // countdown at its next tick. The user resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);

                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        TextView textView1 = (TextView) view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a whole number, so
        // the view is never returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // One speech helper is shared by every listener and by both timers.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting countdown in milliseconds. For example, a timePause of "30" gives 30000.
        long millisUntilFinished = (duration * 1000);

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice preference counts as on when it was never saved.
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled){
                    String ejer = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(ejer);
                }
            }
        });
        
        ImageView btLeft = view.findViewById(R.id.left);
        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick before the
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled){
                    String ejer = ejercicio0Name;

                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M13());
            }
        });

        ImageView btRight = view.findViewById(R.id.right);
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled){
                    String ejer = ejercicioName;

                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M14());
            }
        });

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled){
                    String ejer = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(ejer);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisUntilFinished = timeRemaining; // Use the previously remaining time
                // Starts a fresh timer from the saved remaining time. Unlike the first timer, its
                // onFinish goes straight to M14 with no whistle or voice.
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if isPaused or isCanceled
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of the full rest on a 0–100 scale. With
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        // The first countdown, started as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if isPaused or isCanceled
                } else {
                    // Shows whole seconds left, truncated: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle preference key is "pito", and it defaults to true.
                boolean isSilbatoEnabled = sharedPref.getBoolean("pito", true);
                if (isSilbatoEnabled){
                    SoundPool.playWhistle(getContext());
                }

                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled){
                    String ejer = ejercicioName;

                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, including on return from the
        // detail screen. The countdown stays stopped until continue is pressed.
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
        // Leaving the foreground also makes the timer cancel itself on its next tick, so the rest
        // does not run out while hidden.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container with the given fragment. The
     * fragment must be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
