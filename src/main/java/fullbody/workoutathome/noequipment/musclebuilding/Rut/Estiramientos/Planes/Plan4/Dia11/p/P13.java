/*
 * Shows the rest pause that comes before the exercise described by the Dia11 fields numbered 13.
 * It counts down Dia11.timePause seconds and then puts M13 into content_main. Buttons can pause
 * the countdown, resume it, open a detail activity, or jump back to M12 or forward to M13. The
 * running timer and the buttons coordinate only through isPaused, isCanceled and timeRemaining. A
 * set flag makes the timer cancel itself on its next tick, and continue builds a new timer from
 * timeRemaining. The "voz" and "pito" preferences, both on by default, control speech and the
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M13;

public class P13 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name takes Dia11.ejercicio12 for the back-arrow announcement; the remaining
     * strings describe the exercise shown after the pause.
     */
    String ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Every tick checks both flags. Pause, info and onPause set isPaused, only the arrows set
     * isCanceled, and continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time recorded by a running tick, in milliseconds. It is 0 before the
     * first tick and is where continue restarts from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read from Dia11's static fields at each view creation rather than being
        // stored across views.
        ejercicio0Name = Dia11.ejercicio12;
        ejercicioName = Dia11.ejercicio13;
        ejercicioDesc = Dia11.desc13;
        ejercicioGif = Dia11.gif13;
        ejercicioVideo = Dia11.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The red tint uses SRC_IN, so transparent parts of the icon stay transparent.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height of 100 is in pixels and is set on the view's current params object.
        params.height = 100;

        // These finals hold the current strings for the detail intent built in the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout LLinfo = (LinearLayout) view.findViewById(R.id.info);
        LLinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail screen is open. isCanceled
                // stays false, so continue can pick up from timeRemaining.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer Dia11.timePause makes Integer.parseInt throw NumberFormatException, so no
        // view is returned.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the other side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up the TTS engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, for example 45 gives 45000.
        long millisInFuture = duration * 1000;

        ImageView detener = view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer cancels itself on its next tick and keeps
                // the last timeRemaining it wrote.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled first keeps the current timer from finishing and loading a
                // fragment of its own.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks Dia11.ejercicio12 and replaces this screen with M12.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward speaks the coming exercise and loads M13 right away,
                    // without the whistle.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                // Both flags are reset first, since the new timer cancels itself on any tick that
                // sees either one set.
                isPaused = false;
                isCanceled = false;

                // Starts from the stored remaining time, which is 0 if no tick has run yet.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left: with duration 10 and 4000 ms
                            // remaining, 4000 / (10 * 10) = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }



                    public void onFinish() {
                        // This resumed path goes straight to M13, skipping the whistle and spoken
                        // name played by the first timer's onFinish.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


        // The initial countdown runs for the full pause from the moment the view is created.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer instance stops as soon as a pause or navigation flag appears, and
                    // only continue starts another.
                    cancel();
                }
            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to empty, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M13());


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on each onStart while isPaused stays as it was, so a countdown
        // halted in onPause waits for continue.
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
        // After this, the countdown only starts again when continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry. It relies on
     * getActivity() being non-null, so it must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment actual
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
