/*
 * Runs the rest countdown shown before the exercise stored in Dia06.ejercicio12. It reads that
 * exercise's name, description, GIF and video from static fields of Dia06, plays the GIF, and
 * counts down Dia06.timePause seconds on a label and a progress bar. The flags isPaused and
 * isCanceled are shared by the click listeners, the lifecycle callbacks and every countdown. Each
 * countdown cancels itself on the first tick that sees either flag set, leaving its last value in
 * timeRemaining so the continue button can resume from there. When the countdown ends or the right
 * arrow is pressed, the host's content area is replaced with M12; the left arrow goes back to M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w.M12;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Pause length in seconds, parsed from Dia06.timePause; it is also the base of the divisor
     * used for the progress value.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, the arrows and onPause. Each countdown checks it
     * per tick, so a pause takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue button starts its new countdown
     * from this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when the left arrow leads back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06.ejercicio11;
        ejercicioName = Dia06.ejercicio12;
        ejercicioDesc = Dia06.desc12;
        ejercicioGif = Dia06.gif12;
        ejercicioVideo = Dia06.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
         Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's entry in the layout by tinting its icon dark red. The height below
        // is in raw pixels, and since the view is not laid out yet it applies on the first layout.
        ImageView imagenEjer = view.findViewById(R.id.ejer12);
        imagenEjer.setImageResource(R.drawable.ic_ejercicios);
        imagenEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagenEjer.getLayoutParams().height = 100;

        LinearLayout textInfo = view.findViewById(R.id.info);
        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Opening the details first stops the GIF and the countdown. Coming back does not restart
        // them, so the user resumes with the continue button.
        textInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain decimal integer, which
        // aborts creating the view.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn reversed and shrinks from the other side as time
        // runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a pause of 20 gives 20000.
        final long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only stops the GIF, sets the flag and optionally speaks; the running countdown
        // notices on its next tick and cancels, keeping timeRemaining for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before navigating so the running countdown cancels on its
                // next tick instead of later reaching onFinish and replacing the fragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // After speaking the previous exercise's name, returns to M11.
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Skipping ahead announces this fragment's own exercise name before loading M12.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M12());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a fresh countdown from timeRemaining. Its
        // onFinish only loads M12, without the whistle or the spoken name that the first countdown
        // gives.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisecondsUntilDone) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                            // Maps time left to a value from 100 down to 0. With duration 20,
                            // 20000 ms gives 20000 / 200 = 100 and 7000 ms gives 35.
                            int progress = (int) (millisecondsUntilDone / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisecondsUntilDone;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });
        
        // The first countdown starts as soon as the view is created, with a 100 ms interval. The
        // label shows whole seconds by truncation, e.g. 7999 ms shows 7.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisecondsUntilDone) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                    int progress = (int) (millisecondsUntilDone / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisecondsUntilDone;
                }
            }

             // On a natural end, the whistle plays if the "pito" preference is on and the exercise
             // name is spoken if "voz" is on. Both default to true when unset.
             public void onFinish() {
                 if (sharedPref.getBoolean("pito", true)) {
                     SoundPool.playWhistle(getContext());
                 }
                 if(sharedPref.getBoolean("voz", true)){
                     String texto = ejercicioName;
                     ttsManager.initQueue(texto);
                 }
                 // Empties the bar before leaving, even if the last tick left a non-zero value.
                 progressBar.setProgress(0);
                 loadFragment(new M12());
             }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause set isPaused earlier.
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
        // Leaving the foreground pauses the countdown, which resumes only through the continue
        // button.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in R.id.content_main of the host activity. getActivity() must be
     * non-null, so this works only while the fragment is attached. The commit is queued rather
     * than run at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
