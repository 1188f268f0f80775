package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p.P9;

/**
 * One timed exercise in the Ent03 sequence. It counts down WEnt03.timeSerie seconds and then hands
 * over to P9. Left goes to P8 and Right goes to P9.
 */
public class M8 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick. Continuar starts a fresh timer from this value,
     * and it stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /*======================================
        || SET HEADLINE
        *=====================================*/
        ejercicio = WEnt03.ejercicio08;
        desc = WEnt03.desc08;
        gif = WEnt03.gif08;
        video = WEnt03.video08;
        ejercicioNext = WEnt03.ejercicio09;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        /*======================================
        || IMAGEN GIF
        *=====================================*/

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio, des = desc, gifUrl = gif, videoUrl = video;

        /*======================================
        || GET IMG INSTRUMENTO
        *=====================================*/

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The 100 is pixels, not dp, so the icon's physical height varies with screen density. It
        // is set before the view is first laid out, so no relayout call is needed.
        params.height = 100;


        /*======================================
        || SET DETAILS EXERCISE
        *=====================================*/
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // This pauses the countdown while the detail screen is open; the user resumes it
                // with Continuar.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                //Create the bundle
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });
        /*======================================
        || CONFIG TTS AND SOUND
        *=====================================*/

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        /*======================================
        || CHRONOMETER
        *=====================================*/

        duration = Integer.parseInt(WEnt03.timeSerie);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        /*======================================
        || BUTTONS
        *=====================================*/

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long time = timeRemaining;

                // Pausing never cancels from here. The old timer stopped itself on its first tick
                // after isPaused was set, so resuming has to start a new timer from the saved
                // milliseconds.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // This is the share of the full time on a 0–100 scale. For example,
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50, and a fresh
                            // start gives 100.
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // The tick parameter shadows the field, hence the qualified name.
                            M8.this.timeRemaining = timeRemaining;

                        } else {
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        //PAUSA

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }

                isPaused = true;
            }
        });

        //LEFT

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself on its next tick instead of still reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    ttsManager.initQueue(nombre + ejercicioActual);
                }

                loadFragment(new P8());
            }
        });

        //RIGHT

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicioNextF = ejercicioNext;
                    ttsManager.initQueue(nombre + ejercicioNextF);
                }

                loadFragment(new P9());
            }
        });

        //INICIAR

        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long timeRemaining) {

                // The flags are polled here because the buttons hold no reference to this timer
                // and cannot cancel it directly.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    M8.this.timeRemaining = timeRemaining;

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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown. On return, onStart restarts the animation, but the
     * timer stays stopped until Continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It plays the whistle and speaks the next exercise name
     * unless either is turned off in preferences (both default to on), then moves to P9.
     */
    private void onCountdownFinish() {

        // The last tick can arrive with time still left, which would leave the bar above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nombre = getResources().getString(R.string.pausa);
            String ejercicioNextF = ejercicioNext;
            ttsManager.initQueue(nombre + ejercicioNextF);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces the content without a back-stack entry, so Back does not return to this exercise.
     * The fragment must be attached, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
