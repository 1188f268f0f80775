/*
 * Shows a get-ready countdown for the exercise that WEnt07 stores under its 12 fields, with that
 * exercise's name, GIF and a highlighted marker. When the countdown ends, it swaps in an M12
 * fragment. The first countdown starts in onCreateView. A later one starts from the resume button.
 * Both share the isPaused and isCanceled flags and the timeRemaining field with the click handlers
 * and onPause. Setting either flag makes the running countdown cancel itself on its next tick, and
 * resuming starts a fresh countdown from timeRemaining. Speech and the whistle play only when the
 * "voz" and "pito" preferences allow them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w.M12;

public class  P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, parsed from WEnt07.timePause. It sets the first countdown's
     * length and is also the divisor for the progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the preceding exercise's name (ejercicio11), which is spoken when the
     * left arrow is tapped.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Every countdown tick reads both flags, and if either is true the timer cancels itself. No
     * timer reference is kept, so these flags are the only way to stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by the last tick that was not cancelled. It stays 0 until such
     * a tick has run, and the resume button restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Datos del ejercicio
        ejercicio0Name = WEnt07.ejercicio11;
        // All five values are read once, when the view is created.
        ejercicioName = WEnt07.ejercicio12;
        ejercicioDesc = WEnt07.desc12;
        ejercicioGif = WEnt07.gif12;
        ejercicioVideo = WEnt07.video12;

        //Nombre del ejercicio
        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Marca del ejercicio actual
        ImageView ejercicioImage = view.findViewById(R.id.ejer12);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this marker is set to 100 px tall.
        ejercicioImage.getLayoutParams().height = 100;

        //Info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation and countdown are halted before the detail screen opens, so time
                // does not run down while it is shown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //Texto de prepararse
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //USER PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //PAUSA
        duration = Integer.parseInt(WEnt07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS manager is initialised before any initQueue call from the handlers or the timer.
        ttsManager.init(this.getContext());

        // For example, a duration of 30 gives 30000 ms.
        long millisInFuture = duration * 1000;

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TIMER
                gifImageView.stopAnimation();
                // Setting the flag stops the countdown at its next tick. Only the continue button
                // starts it again.
                isPaused = true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(motivacion);
                }
            }
        });

        //LEFT
        ImageView left1 = view.findViewById(R.id.left);
        left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //TIMER
                isPaused = true;
                // isCanceled is set as well as isPaused, so this fragment's countdown stops at its
                // next tick instead of running on after the switch.
                isCanceled = true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAnterior = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnterior);
                }

                Fragment newFragment = new M11();
                // Left loads M11. Right and both timer finishes load M12.
                loadFragment(newFragment);
            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //TIMER
                isPaused = true;
                isCanceled = true;

                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }

                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String motivacion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(motivacion);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The countdown resumes from the stored remainder. For example, pausing with 12400
                // ms left shows "12" and restarts from 12400 ms.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With duration 30, a tick at 15000
                            // ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // When the resumed countdown finishes, it only loads M12, with no whistle or
                    // speech.
                    public void onFinish() {
                        Fragment newFragment = new M12();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        //TIMER
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 14999 ms shows as "14".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //TIMER
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioActual = ejercicioName;
                    ttsManager.initQueue(ejercicioActual);
                }
                // The bar is zeroed because the last tick can leave it above 0.
                progressBar.setProgress(0);

                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until the
        // continue button is tapped.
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
        // Leaving the screen pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached, because getActivity() is used. The replace
        // targets content_main in the host activity, and commit schedules the swap rather than
        // running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
