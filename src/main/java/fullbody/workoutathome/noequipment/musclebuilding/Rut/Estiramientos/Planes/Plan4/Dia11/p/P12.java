/*
 * Runs a rest countdown screen that comes before the exercise whose name, description, GIF and
 * video are read from the Dia11 static fields numbered 12, and then replaces itself with M12 in
 * the content_main container. onCreateView fills the views, starts a countdown of Dia11.timePause
 * seconds and wires up the pause, continue, info and two arrow buttons. The timers and the buttons
 * share only the isPaused, isCanceled and timeRemaining fields. No timer is cancelled from
 * outside: setting either flag makes it cancel itself on its next tick, and continue resumes by
 * starting a new timer from timeRemaining. Spoken cues follow the "voz" preference and the whistle
 * follows "pito", and both default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M12;

public class P12 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds Dia11.ejercicio11, which is spoken when going back; the other four
     * describe the exercise that comes after the pause.
     */
    String ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo,ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Every tick of either timer checks both flags. isPaused is set by pause, info and onPause,
     * isCanceled is set only by the arrows, and continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It stays 0 until a tick arrives and is the
     * starting point for the timer that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are copied from Dia11's static fields each time the view is created, so later
        // changes to those fields do not reach an existing view.
        ejercicio0Name = Dia11.ejercicio11;
        ejercicioName = Dia11.ejercicio12;
        ejercicioDesc = Dia11.desc12;
        ejercicioGif = Dia11.gif12;
        ejercicioVideo = Dia11.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN applies the red only to the icon's opaque pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This writes a height of 100 pixels into the params object the view already holds.
        params.height = 100;

        // These finals capture the current values for the info listener's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout LLinfo = (LinearLayout) view.findViewById(R.id.info);
        LLinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick while the detail activity
                // is open. isCanceled stays false, so continue can resume from timeRemaining.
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

        // Integer.parseInt throws NumberFormatException when Dia11.timePause is not an integer
        // string, and in that case onCreateView never returns a view.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the shrinking bar drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up the TTS engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 30 becomes 30000.
        long millisInFuture = duration * 1000;

        ImageView detener = view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only sets the flag. The running timer cancels itself on its next tick and
                // leaves timeRemaining at the last value it stored.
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
                // isCanceled is set before the replacement so the running timer cancels itself
                // instead of going on to onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces Dia11.ejercicio11 and shows M11.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces the coming exercise and shows M12 at once, with
                    // no whistle.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());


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

                // Both flags are cleared before the new timer starts, because its ticks cancel it
                // as soon as either flag is true.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored remaining time. If no tick has run yet,
                // timeRemaining is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: millis / (duration * 10) equals millis * 100 /
                            // (duration * 1000). With duration 20 and 15000 ms left, 15000 / 200 =
                            // 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }



                    public void onFinish() {
                        // Unlike the first timer's onFinish, this path plays no whistle and speaks
                        // no name before loading M12.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // The first countdown covers the whole pause and starts as soon as the view is built.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer instance once a pause or navigation flag is seen.
                    // Restarting is left to continue.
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

                // Empties the bar, because the last tick before finishing can leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M12());


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, but isPaused is left unchanged. After onPause the
        // countdown stays halted until continue is pressed.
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
        // Nothing in this class restarts the countdown after this except the continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment and adds no back stack entry.
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment actual
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
