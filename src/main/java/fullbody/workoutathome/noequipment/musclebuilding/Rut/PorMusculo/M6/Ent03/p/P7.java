/*
 * Shows a rest countdown before the next exercise, with that exercise's name, description, GIF and
 * video and the rest length taken from static fields of M6_3Activity. The countdown in
 * onCreateView ticks every 100 ms, writing whole seconds to the label, a percentage to the
 * progress bar and the time left to timeRemaining. The pause, info and arrow controls and onPause
 * only set isPaused or isCanceled, which a running timer checks on its next tick before cancelling
 * itself. Continue resumes from timeRemaining with a new timer; finishing or the right arrow loads
 * a new M7, and the left arrow a new M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w.M7;

public class P7 extends Fragment {

    /**
     * Initialised in onCreateView; spoken cues are sent only while the "voz" preference is true,
     * the default when it is missing.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Rest time in seconds, used both for the total length and as the divisor for progress.
     */
    private int duration;
    private TextView textView;
    /**
     * Any true value makes the next tick of a running timer cancel it; set by pause, info, the
     * arrows and onPause.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen; continue resets it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; continue uses it as the length of the resumed countdown.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //get values from the activity

        String uno = M6_3Activity.ejercicio06;
        // The previous name is read from the 06 field, while everything shown here comes from the
        // 07 fields.
        ejercicio0Name = uno;
        String dos = M6_3Activity.ejercicio07;
        ejercicioName = dos;
        String tres = M6_3Activity.desc07;
        ejercicioDesc = tres;
        String cuatro = M6_3Activity.gif07;
        ejercicioGif = cuatro;
        String cinco = M6_3Activity.video07;
        ejercicioVideo = cinco;
        // end get values

        // Referencia a los widgets del diseño
        TextView titulo = (TextView) root.findViewById(R.id.titulo);

        //seteamos el valor
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF string is loaded by Glide; start and stop of its playback happen in the
        // lifecycle methods below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = root.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The ejer7 marker is tinted dark red and its layout height is fixed at 100 pixels.
        img.getLayoutParams().height = 100;

        // The listener captures these final copies, which keep the values read when the view was
        // created.
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is flagged to stop before the detail screen opens; coming back
                // restarts the GIF but the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the strings under "titulo", "desc", "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);
            }
        });

        TextView textView3 = root.findViewById(R.id.textPausa);
        textView3.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException, and the view
        // is then never returned.
        duration = Integer.parseInt(M6_3Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The rotation makes the bar empty toward the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 45 gives 45000 ms for the first timer.
        long totalMillis = 1000 * duration;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The handler only sets the flag; the timer stops itself at its next 100 ms tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String cue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cue);
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops any running timer before it can finish and load a
                // fragment on top of this navigation.
                isPaused = true;
                isCanceled = true;

                //send name exercise via TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    String cue = ejercicio0Name;
                    ttsManager.initQueue(cue);
                }
                loadFragment(new M6());
            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //send name exercise via TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    String cue = ejercicioName;
                    ttsManager.initQueue(cue);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "sn_weiter" cue is spoken as counting resumes.
                if (sharedPref.getBoolean("voz", true)) {
                    String cue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cue);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The resumed countdown runs for timeRemaining ms, the time left as of the last
                // unpaused tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else{
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Example: duration 45 and 9000 ms left gives 9000 / 450 = 20 percent;
                            // a full 45000 ms gives 100.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Atualiza o tempo restante quando retorna
                        }
                    }
                    // No whistle or spoken name here, unlike the first timer's finish.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        CountDownTimer cronometro = new CountDownTimer(totalMillis, 100) {

            public void onTick(long millisUntilFinished) {
                // Checking the flags here lets the handlers stop the countdown without holding a
                // reference to the timer.
                if(isPaused || isCanceled){
                    cancel();
                } else{
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Atualiza o tempo restante enquanto o cronômetro está em andamento
                }
            }

            public void onFinish() {

                //for signal
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //send name exercise via TextToSpeech
                if (sharedPref.getBoolean("voz", true)) {
                    String cue = ejercicioName;
                    ttsManager.initQueue(cue);
                }

                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        };

        // The countdown starts while the view is still being created.
        cronometro.start();

        return root;
    }

    /**
     * Each return to visibility restarts the GIF; the countdown stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        // Call the superclass method first
        super.onStart();

        //starts the gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        //stop the animation Gif
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        //stop the animation Gif
        super.onPause();
        // With isPaused set, the countdown cancels itself at the next tick once the fragment
        // leaves the foreground.
        gifImageView.stopAnimation();
        //pause the countdown
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; this needs the fragment to be attached, since
     * getActivity() is used, and commit() only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
