/*
 * Shows the rest countdown before exercise seven of Dia22, with that exercise's name and animated
 * GIF, and then replaces itself with M6 or M7. onCreateView reads the exercise data from static
 * fields of Dia22, wires the buttons and starts a countdown of Dia22.timePause seconds. The
 * buttons and onPause only set isPaused or isCanceled. Each running timer checks those flags on
 * every tick and cancels itself. The continue button starts a new timer from the stored
 * timeRemaining, while the arrows jump straight to M5 or M6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause and info buttons, both arrows and onPause; each countdown reads it on every
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, together with isPaused; continue clears both flags before it starts
     * a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue resumes from this
     * value, so it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia22.ejercicio05 is used only as the phrase spoken when the left arrow goes back to M5;
        // the other fields describe the exercise this pause leads into.
        ejercicio0Name = Dia22.ejercicio05;
        ejercicioName = Dia22.ejercicio06;
        ejercicioDesc = Dia22.desc06;
        ejercicioGif = Dia22.gif06;
        ejercicioVideo = Dia22.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Encuentra tu GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);

        // Setea tu archivo GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, set through the layout params, and the tint with
        // color_rojo_dark marks this position.
        ejer6.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener below captures them as effectively final
        // values.
        String titulo1 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Setting isPaused stops the countdown on its next tick while DetailActCls is
                // open; it restarts only when continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtiene las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia22.timePause must be a whole number of seconds as text, or parseInt throws
        // NumberFormatException. It must also be positive, since it is the divisor in each
        // progress step.
        duration = Integer.parseInt(Dia22.timePause); // Duración de la cuenta regresiva en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as its progress falls toward zero.
        progressBar.setRotation(180); // Gira la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int, then widened to long; a 30-second pause gives 30000 ms.
        long progressMax = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Every spoken prompt here is skipped only when the "voz" preference is false; it
                // defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled with isPaused makes the running countdown cancel itself on
                // its next tick instead of going on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M6());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // No reference to earlier timers is kept, and they stop only through their own
                // flag check. That is why the flags are cleared just before this timer starts from
                // timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps milliseconds onto 0–100: with a
                            // 30-second pause, 12000 ms left gives 12000 / 300 = 40.
                            int progressCurrent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressCurrent);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume moves on without the
                        // whistle or the spoken exercise name.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Inicia la cuenta regresiva de la pausa
        new CountDownTimer(progressMax, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressCurrent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressCurrent);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                // Set to 0 explicitly, because the last 100 ms tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen stops the countdown through the flag, because no timer reference is
        // held to cancel directly.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main without adding to the back stack.
     * getActivity() must be non-null, so the fragment has to be attached when a timer or button
     * calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
