/*
 * Shows the rest countdown before the third exercise of the Dia22 day and moves on to M3 when it
 * ends. It has the same structure as P2, shifted one slot: it reads exercise 03 data and the
 * shared pause length from Dia22, highlights the third marker, goes back to M2 and forward to M3.
 * onCreateView starts a 100 ms CountDownTimer whose ticks stop it as soon as isPaused or
 * isCanceled is set. continuar restarts counting from timeRemaining with a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M3;

public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds from Dia22.timePause. It is the countdown length and also the scale for the bar
     * percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name names exercise 02 for the back button; the rest describe exercise 03.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * The tick check reads this flag. Pause, info, navigation and onPause set it, and only
     * continuar resets it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused, before they swap fragments.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick value in milliseconds, used as the length of the timer that continuar
     * starts.
     */
    private long timeRemaining = 0;

    //GIF
    private GifImageView gifImageView;


    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 02 feeds the back announcement and slot 03 the coming exercise, consistent with M2
        // loaded by left and M3 loaded by right and on finish.
        this.ejercicio0Name = Dia22.ejercicio02;
        this.ejercicioName = Dia22.ejercicio03;
        this.ejercicioDesc = Dia22.desc03;
        this.ejercicioGif = Dia22.gif03;
        this.ejercicioVideo = Dia22.video03;

        // Captured by the info listener, which passes them as the titulo, desc, gif and video
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // TITULO
        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        // GIF
        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF animation is controlled later through startAnimation and stopAnimation by the
        // buttons and lifecycle callbacks.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third marker of the shared layout, tinted dark red, as the upcoming
        // exercise.
        ImageView ejer3Img = root.findViewById(R.id.ejer3);
        ejer3Img.setImageResource(R.drawable.ic_ejercicios);
        ejer3Img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3Img.getLayoutParams().height = 100;

        // INFO
        LinearLayout info = root.findViewById(R.id.info);
        // Sets isPaused before opening DetailActCls, so the countdown halts on its next tick and
        // waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to milliseconds; for example, 20 becomes 20000.
        final long timerDuration = duration*1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        // Stops the GIF, sets the pause flag and, when "voz" is on, speaks the sn_pause string;
        // the timer cancels itself on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(first);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        // Speaks exercise 02 and returns to M2. The flags are raised first so this countdown
        // cancels itself on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicio0Name;
                    ttsManager.initQueue(first);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Speaks exercise 03 and moves straight to M3 without waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicioName;
                    ttsManager.initQueue(first);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining. That timer's finish loads
        // M3 without the whistle or the spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String first = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(first);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar desde el tiempo restante
                long remainingDuration = timeRemaining;
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same percentage formula as the main timer, so the bar resumes at
                            // the level where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is created, updating the seconds label and the bar
        // every 100 ms.
        new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the pause left: duration 20 with 5000 ms left gives 5000 / 200
                    // = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // Runs when the countdown reaches zero unpaused. It plays the whistle and speaks the
            // exercise name if their preferences allow, resets the bar to 0 and loads M3.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String first = ejercicioName;
                    ttsManager.initQueue(first);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return root;
    }

    // onStart
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on return; the timer stays stopped until continuar.
        gifImageView.startAnimation();
    }

    // onStop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // onPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }



    // CARGAR SIGUIENTE FRAGMENT
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main with the given fragment and commits without a back
        // stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
