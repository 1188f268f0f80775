/*
 * Shows the rest countdown that comes before exercise 04 of the Dia28 plan, with its title, its
 * animated GIF and a link to its detail screen. The countdown starts at Dia28.timePause seconds
 * and ticks every 100 ms. Every button and timer shares the isPaused and isCanceled flags: a timer
 * that sees either flag set cancels itself on its next tick, and timeRemaining keeps the last time
 * it showed. Continue starts a new timer from timeRemaining, and the right arrow or any finished
 * timer replaces this screen with M4, while the left arrow goes back to M3. Spoken cues and the
 * whistle follow the "voz" and "pito" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the pause in whole seconds. It sets both the starting time and the divisor used
     * for progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * which stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The name of exercise 03 is kept only so the left arrow can announce the exercise it
        // returns to.
        ejercicio0Name = Dia28.ejercicio03;
        ejercicioName = Dia28.ejercicio04;
        ejercicioDesc = Dia28.desc04;
        ejercicioGif = Dia28.gif04;
        ejercicioVideo = Dia28.video04;

        TextView ejercicioTitulo = root.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        // GIF de Glide
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(P4.this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Ejercicios numero
        ImageView imageView = root.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // altura del ícono
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The view has only just been inflated, so this change to its LayoutParams object takes
        // effect at its first layout.
        params.height = 100; // set the height to 100 pixels

        // Local copies captured by the info listener, so the detail screen gets the values read
        // when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting the flag makes the running countdown cancel itself on its next tick, and
                // the user resumes it with Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);

                startActivity(intent);
            }
        });

        // Pausa
        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be an integer string, or parseInt throws NumberFormatException before the
        // view is returned.
        duration = Integer.parseInt(Dia28.timePause)  ;
        progressBar = root.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // *** Inicializando TTS

        // For example, a timePause of "30" gives 30000 ms, counted down in 100 ms steps.
        long millisInFuture =  duration * 1000;
        long countDownInterval = 100; // cada 0.1 segundo

        ImageView btnPausa = root.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag. The timer stops at its next tick, and timeRemaining
                // keeps the last value shown so Continue can resume from it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replacement so the old timer stops on its next
                // tick rather than running on to its onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the previous exercise, because navigation goes back to
                    // M3.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // *** CountDownTimer /////////////////////////////////////

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown goes straight to M4, without the whistle or spoken
                        // name of the first timer.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // *** CountDownTimer /////////////////////////////////////

        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated, so 12900 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 gives a percentage of the full pause. With duration
                    // 30, 15000 ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached once a button or onPause has set a flag, and this timer instance
                    // does not tick again.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle, then the spoken name of the coming exercise, each only if its
                // preference is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small value on the bar, so it is cleared before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Animation follows visibility. It starts on onStart and stops on onStop.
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
        // The countdown also halts when the fragment leaves the foreground. Nothing clears the
        // flag on return, so the user must press Continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() is used directly, so this must only run while the fragment is attached.
        // Replacing content_main removes this fragment and its view.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
