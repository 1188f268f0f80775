/*
 * Runs the rest countdown shown before the exercise held in Dia08's ejercicio09, desc09, gif09 and
 * video09 fields, timed by Dia08.timePause seconds. onCreateView sets up the screen and starts a
 * countdown whose ticks refresh the seconds label and progress bar and save the time left in
 * timeRemaining. Pause, info, previous, next and onPause halt it only by raising isPaused or
 * isCanceled, which the following tick checks before cancelling its timer. Continue lowers both
 * flags and starts a new countdown from timeRemaining, and when a countdown reaches zero M9
 * replaces this fragment via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise.M9;

public class P9 extends Fragment {

    /**
     * Set up in onCreateView, so it is null until then; used for spoken cues when "voz" is
     * enabled.
     */
    private TTSManager ttsManager = null;


    /**
     * Read by every tick: if either is true the timer cancels itself, which is how all controls
     * stop the countdown; only Continue sets them back to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last remaining time, in milliseconds, recorded by an uncancelled tick; it starts at 0 and is
     * where Continue resumes from.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, also the divisor base of the progress calculation.
     */
    private int duration;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name names the previous exercise, spoken when stepping back to M8; the rest
        // describe the exercise that follows this pause.
        ejercicio0Name = Dia08.ejercicio08;
        ejercicioName = Dia08.ejercicio09;
        ejercicioDesc = Dia08.desc09;
        ejercicioGif = Dia08.gif09;
        ejercicioVideo = Dia08.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer9 icon red; the height is set on its current layout params object.
        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous info listener capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearlayout = view.findViewById(R.id.info);
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen pauses the GIF and countdown; nothing restarts them on return
                // except Continue or onStart for the GIF.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause holds anything but an integer string.
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a duration of 20 gives 20000 ms for the first countdown.
        long time = duration * 1000;

        //Boton Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Setting the flag is enough: the timer stops on its next tick and timeRemaining
                // still holds the value Continue will use.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

            }
        });

        //Boton Izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the countdown cancel itself on its next tick instead of
                // carrying on after M8 takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name to match the M8 screen that follows.
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M8());
            }
        });

        //Boton Derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise before leaving the countdown early.
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M9());
            }
        });

        //Boton Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }

                gifImageView.startAnimation();

                // Cleared before the new timer starts so its first tick does not cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;

                // Each press builds a fresh timer from timeRemaining; its onFinish goes straight
                // to M9, with no whistle or spoken name as in the first countdown.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // Percent left: with duration 20, 5000 ms gives 5000 / 200 = 25, and
                            // 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }

        });

        // The first countdown begins while the view is still being created, using the full
        // duration.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both the whistle ("pito") and the spoken name ("voz") are on unless the
                // preference was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                // Resets the bar to empty because the last tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a paused countdown waits for Continue.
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
        // Moving out of the foreground stops the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container without adding to the back
     * stack; it depends on the fragment being attached, because getActivity() provides the
     * fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
