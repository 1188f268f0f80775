/*
 * Runs the rest screen for the entry from the CoolEnt05 fields suffixed 13, with its title, GIF
 * and a countdown of CoolEnt05.timePause seconds. Pause, Info, Previous, Next and onPause set
 * shared flags; each CountDownTimer reads them on every tick and cancels itself once either flag
 * is on. The last unpaused tick is kept in timeRemaining, and Continue builds a fresh timer from
 * it. Previous loads M12. Next or a finished countdown loads M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Whole seconds from timePause. It is reused as the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only Continue sets this back to false. Pause, Info, Previous, Next and onPause set it to
     * true.
     */
    private boolean isPaused = false;
    /**
     * Raised by Previous and Next only, and lowered only by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisUntilFinished, starting at 0. Continue passes this value to its new
     * timer.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 12 name is kept for Previous to speak. The remaining fields come from the 13 entry
        // displayed here.
        ejercicio0Name = CoolEnt05.ejercicio12;
        ejercicioName = CoolEnt05.ejercicio13;
        ejercicioDesc = CoolEnt05.desc13;
        ejercicioGif = CoolEnt05.gif13;
        ejercicioVideo = CoolEnt05.video13;

        //Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view. onStart and onStop toggle its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Image
        ImageView ejer31 = view.findViewById(R.id.ejer13);
        ejer31.setImageResource(R.drawable.ic_ejercicios);
        ejer31.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height, applied before the first layout pass.
        ejer31.getLayoutParams().height = 100;

        // These final locals freeze the current values for the Info click handler.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Info ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing here keeps the countdown stopped while DetailActCls is shown. Pressing
                // Continue is the only way to restart it.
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

        //Cambiar texto
        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // The "voz" and "pito" switches read below count as on when they are missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause throws NumberFormatException here.
        duration = Integer.parseInt(CoolEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the falling value drains the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication, then widening; 20 s gives 20000 ms.
        long millisInFuture = duration * 1000;

        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The cue is spoken only with "voz" on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        //Anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the active timer cancels itself on its next tick and skips
                // its own navigation.
                isCanceled = true;//previene cambio de fragmento al finalizar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    final String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                // The previous name is queued and M12 replaces this screen immediately.
                loadFragment(new M12());
            }
        });

        //Siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping ahead loads the same M13 that the end of the countdown would load.
                isCanceled = true;//previene cambio de fragmento al finalizar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    final String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M13());
            }
        });

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                //Iniciar GIF
                gifImageView.startAnimation();
                // Clearing both flags keeps the new timer from cancelling itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;
                //Iniciar desde timeRemaining
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused & !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            long currentTime = millisUntilFinished;
                            // Percent left equals ms / (duration*10). For 20 s with 5000 ms left:
                            // 5000 / 200 = 25.
                            int progress = (int) (currentTime / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante cuando se pausa el fragmento
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Goes straight to M13 without the whistle, the spoken name or the
                        // progress reset of the first timer.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Begins counting as soon as the view is built, over duration seconds.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused & !isCanceled) {
                    // Seconds are floored, so 19900 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    long currentTime = millisUntilFinished;
                    int progress = (int) (currentTime / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante cuando se pausa el fragmento
                    timeRemaining = millisUntilFinished;
                } else {
                    // Fires on the first tick after a pause or navigation and stops this timer
                    // permanently.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle needs "pito" on or unset, and the spoken name needs "voz" on or
                // unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Forced to zero, because the final tick may leave a small remainder on the bar.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays halted until Continue clears isPaused.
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
        // Once the fragment leaves the foreground, the running timer cancels itself at its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity. The given fragment replaces the content of content_main,
        // and commit queues the swap instead of running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
