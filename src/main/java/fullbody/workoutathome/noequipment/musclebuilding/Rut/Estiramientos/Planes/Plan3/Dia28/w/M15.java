/*
 * Runs the timed screen for exercise 15, which has no following exercise. onCreateView loads its
 * name, description, GIF and video from Dia28, shows them and starts a countdown of
 * Dia28.timeSerie seconds. Pause, details and leaving only set isPaused or isCanceled; the running
 * timer sees the flag on its next tick and cancels itself, and continue restarts from
 * timeRemaining. The right button is hidden. When time runs out the screen shows and speaks the
 * end text and loads MFinal, and the left button loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.MFinal;

public class M15 extends Fragment {


    /**
     * No ejercicioNext here, since no following exercise is announced.
     */
    String ejercicio, desc, gif, video;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, details, the left button and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, used as the length of the resumed timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio15;
        desc = Dia28.desc15;
        gif = Dia28.gif15;
        video = Dia28.video15;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView photo = view.findViewById(R.id.ejer15);
        photo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop animation
                gifImageView.stopAnimation();
                // Stops the countdown while DetailActCls is open; the user resumes with continue.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be an integer string and non-zero, because ticks divide by duration * 10.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // A fresh timer over the saved time only, so the time already done is not
                // repeated.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 and 10000 ms left, this gives 10000 / 400 = 25 and
                            // shows 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer on the first tick after a flag was raised, keeping
                            // the earlier timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Resume cue, spoken only when "voz" is on, which it is by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer stop on its next tick while the fragment is
                // replaced with P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicio);
                }

                loadFragment(new P15());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Hidden because this exercise has no following one to skip to.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it drains toward the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached; they read the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full-length countdown started immediately with 100 ms ticks; 60 seconds gives 60000 ms.
        long timeinmilis = duration * 1000;
        new CountDownTimer(timeinmilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop gif animation
        gifImageView.stopAnimation();
        // Pausing the fragment pauses the timer; onStart restarts only the GIF.
        isPaused = true;
    }

    /**
     * End of the whole sequence: clears the bar, writes the end string into the timer text, stops
     * the GIF, optionally whistles and speaks the end string, then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String fin = getResources().getString(R.string.end);
            ttsManager.initQueue(fin);
        }
        loadFragment(new MFinal());
    }


    /**
     * Replaces the content of R.id.content_main in the host activity; getActivity() must be
     * non-null when this runs.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

}
