/*
 * Runs one timed exercise screen of the Ent06 routine, showing the slot-07 name and GIF taken from
 * static fields of Ent06Activity and starting a countdown of timeSerie seconds as soon as the view
 * is built. Every 100 ms a tick updates the seconds label, the 0–100 progress bar and
 * timeRemaining. When the countdown runs out, onCountdownFinish whistles, speaks the next name and
 * replaces the screen with P8. Pause, info, left and right clicks only raise the shared isPaused
 * and isCanceled flags, and a running timer calls cancel() on its next tick once it sees them.
 * Continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P8;

public class M7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds, parsed from Ent06Activity.timeSerie; it sizes the first timer and is
     * the divisor in every progress value, so it must not be zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer's onTick; pause, info, left, right and onPause set it, and only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right just before another fragment replaces this one, so a timer still
     * ticking calls cancel() instead of updating these views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue builds its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    String ejercicio ;
    String ejercicioNext ;
    String desc ;
    String gif ;
    String video ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 07 data is read afresh each time the view is created; ejercicioNext, from slot 08,
        // is used only in spoken text.
        ejercicio = Ent06Activity.ejercicio07;
        desc = Ent06Activity.desc07;
        gif = Ent06Activity.gif07;
        video = Ent06Activity.video07;
        ejercicioNext = Ent06Activity.ejercicio08;
        TextView tituloyS = rootView.findViewById(R.id.titulo);
        tituloyS.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String title = ejercicio;
        String desccripc = desc;
        String gif_url = gif;
        String video_url = video;

        // LayoutParams height is in raw pixels, so 100 is not scaled by screen density; the params
        // are changed in place before the first layout.
        ImageView imagen = rootView.findViewById(R.id.ejer7);
        imagen.setImageResource(R.drawable.ic_tool_8);
        int tamaño = 100;
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = tamaño;


        LinearLayout info2 = rootView.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and on return nothing resumes it
                // but the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desccripc);
                intent.putExtra("gif", gif_url );
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain decimal
        // integer such as "30".
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Both flags are cleared before the timer starts so its first tick does not see a
                // stale pause and cancel at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remainder, e.g. 12400 after a pause at about 12.4 s; each
                // click builds a new timer rather than restarting the earlier one.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remainder onto 0–100: with duration 30 the divisor is 300,
                            // so 15000 ms gives 50 and 29950 ms gives 99.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No click handler holds this timer, so it is ended here on the first
                            // tick after a flag is raised; timeRemaining keeps the value from the
                            // tick before.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });



        ImageView parar = rootView.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The running timer is not touched here; its next tick sees this flag.
                isPaused = true;



            }
        });


        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ep = ejercicio; // trae ejercicio actual
                    // The pausa text and the name are joined directly, with no space added.
                    ttsManager.initQueue(textToSpeak + ep);
                }

                loadFragment(new P7());

            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ep = ejercicioNext; // trae ejercicio siguiente
                    ttsManager.initQueue(textToSpeak + ep);
                }

                loadFragment(new P8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the side the bar fills from while its value falls from 100
        // to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners are set but before any of them can fire, since clicks arrive
        // only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // CUENTA ATRAS
        long millisInFuture = duration * 1000;
        // The line above multiplies as int before widening to long; 30 seconds gives 30000 ms.
        CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The first countdown starts during view creation, not in onStart.
        countDownTimer2.start();
        return rootView;
    }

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
        // Leaving the screen pauses the countdown through the shared flag; onStart restarts only
        // the animation.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // The last tick can leave a nonzero value, e.g. 50 ms left with duration 1 gives 5, so the
        // bar is zeroed here.
        progressBar.setProgress(0);
        // Whistle and voice stay on unless "pito" or "voz" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ep = ejercicioNext; // trae ejercicio siguiente
            ttsManager.initQueue(textToSpeak + ep);
        }


        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() supplies the manager, so this must run while the fragment is attached;
        // without addToBackStack, Back does not return to this exercise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
