/*
 * Runs the rest period between the second and third exercises of this day: it counts down
 * Dia11.timePause seconds, shows exercise 03's name and GIF, and then loads M3. Back returns to M2
 * and speaks exercise 02's name, while next skips ahead to M3. Progress lives in three shared
 * fields: isPaused and isCanceled, which every running timer polls each 100 ms tick before
 * cancelling itself, and timeRemaining, which the play button uses to start a fresh timer. Spoken
 * cues depend on the "voz" preference and the end whistle on "pito", both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a live tick. It stays 0 if a pause comes before the
     * first tick.
     */
    private long timeRemaining = 0;

    /**
     * Exercise 02's name, announced when the back button returns to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 02 is the preceding exercise; 03 is the one this pause introduces.
        ejercicio0Name = Dia11.ejercicio02;
        ejercicioName = Dia11.ejercicio03;
        ejercicioDesc = Dia11.desc03;
        ejercicioGif = Dia11.gif03;
        ejercicioVideo = Dia11.video03;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer3 icon is tinted dark red and resized to mark the third exercise.
        ImageView imageView = v.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A raw pixel height, so its physical size depends on the screen density.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v0 = ejercicioVideo;

        LinearLayout card = v.findViewById(R.id.info);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the countdown, and only the play button starts it
                // again afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v0);
                startActivity(intent);
            }
        });

        TextView frase = v.findViewById(R.id.textPausa);
        frase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "30" yields duration 30 and milliseconds 30000. Text that is not a decimal
        // integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flips the bar so it empties from the other side as the remaining time shrinks.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long milliseconds = duration * 1000;

        ImageView pauseIcon = v.findViewById(R.id.pausa);
        pauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels, leaving
                // timeRemaining at the previous tick's value.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String notifpausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(notifpausa);
                }
            }
        });

        ImageView backIcon = v.findViewById(R.id.left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Also flagging cancellation stops a live timer from reaching onFinish and loading
                // M3 after this jump back to M2.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView nextIcon = v.findViewById(R.id.right);
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String notifsiguiente = ejercicioName;
                    ttsManager.initQueue(notifsiguiente);
                }

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView play = v.findViewById(R.id.continuar);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String notifcontinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(notifcontinuar);
                }

                // The flags must be false before start(), or the fresh timer would cancel on its
                // first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisLeft) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisLeft / 1000));
                            // Percent remaining: dividing by duration * 10 is dividing by one
                            // hundredth of the total. With duration 30 and 15000 ms left, 15000 /
                            // 300 = 50.
                            int progress = (int) (millisLeft / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisLeft;
                        }
                    }
                    // When a resumed countdown ends it moves to M3 without the whistle or voice
                    // cue of the first timer.
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisLeft) {

                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisLeft / 1000));
                    int progress = (int) (millisLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisLeft;
                }
            }
            public void onFinish() {
                // The whistle and the spoken name of the next exercise each depend on their own
                // preference, and both default to enabled.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String notifsiguiente = ejercicioName;
                    ttsManager.initQueue(notifsiguiente);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    /**
     * Replaces the content of R.id.content_main and commits at once. This requires an attached
     * activity, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with onStop so the GIF plays only while the fragment is visible.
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
        // A backgrounded screen flags a pause, so the countdown halts on its next tick and needs a
        // play tap to continue.
        isPaused = true;
    }

}
