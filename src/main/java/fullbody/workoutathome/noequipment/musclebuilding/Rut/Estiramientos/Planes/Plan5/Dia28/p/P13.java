/*
 * Shows a rest countdown before the exercise stored in Dia28's ejercicio13, desc13, gif13 and
 * video13 fields, with the length in seconds parsed from Dia28.timePause. onCreateView builds the
 * view, attaches the button handlers and starts a CountDownTimer ticking every 100 ms. The
 * handlers and timers coordinate only through the isPaused, isCanceled and timeRemaining fields: a
 * raised flag makes the current timer cancel itself on its next tick, and continuar starts a new
 * one from timeRemaining. Finishing or skipping forward replaces the screen with M13, going back
 * replaces it with M12, and voice and whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this; it is set by pause, info, both navigation buttons and onPause, and
     * is cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons so the countdown stops before navigation; continuar clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each uncancelled tick and used as the start value for continuar's timer; before
     * the first tick it is 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this one, announced by the back button.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        View v = li.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read from Dia28's static fields on each view creation; the screen keeps these copies
        // afterwards.
        ejercicio0Name = Dia28.ejercicio12;
        ejercicioName = Dia28.ejercicio13;
        ejercicioDesc = Dia28.desc13;
        ejercicioGif = Dia28.gif13;
        ejercicioVideo = Dia28.video13;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the GifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejerImage = (ImageView) v.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixel height written into the icon's existing layout params to enlarge this
        // exercise's marker.
        ejerImage.getLayoutParams().height = 100;

        //DETALLES DEL EJERCICIO
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        // Final copies for the info listener to capture and send as extras.
        final String video2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details stops the GIF and raises isPaused, so the countdown cancels on
                // its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String x = Dia28.timePause;
        // Throws NumberFormatException if timePause is not a decimal integer string.
        duration = Integer.parseInt(x);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised here so the spoken prompts in the handlers below can be queued.
        ttsManager.init(this.getContext());

        // Computed in int, then widened; a 20-second rest becomes 20000 ms.
        long duracion = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not stopped here directly; it sees isPaused on its next tick and
                // cancels itself, keeping the last timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String samplingNow = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(samplingNow);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the running countdown cancel itself on its next
                // tick rather than keep updating these views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // Back announces the previous exercise and replaces this screen with M12.
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Forward announces the upcoming exercise and goes directly to M13.
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String samplingNow = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(samplingNow);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the remainder saved by the last tick, not from the full rest
                // length.
                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int xxxx = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(xxxx);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path reaches M13 without the whistle or the spoken exercise
                        // name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts right away for the full rest length.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining ms divided by duration*10 gives a 0–100 value: with duration 20,
                    // 10000 ms left gives 10000 / 200 = 50.
                    int xxxx = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(xxxx);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice are each on unless the preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Reset to 0 since the last tick may have left the bar above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs only while the fragment is started and stops again in onStop.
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
        // Going to the background also halts the countdown; it resumes only through continuar.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment occupies content_main; commit schedules the change rather
        // than running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
