/*
 * Shows the rest screen before step 14 of Dia21 (ejercicio13) and counts down Dia21.timePause
 * seconds before opening M13. Each 100 ms tick writes the whole seconds left to the timer text,
 * sets the progress bar and saves the milliseconds left in timeRemaining. The info, pause, back
 * and next buttons and onPause raise isPaused or isCanceled, and the running timer cancels itself
 * when it sees them. The continue button clears both flags and starts a new timer from
 * timeRemaining. Back leads to M12, next leads to M13, and both go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * These flags are the only way a running countdown stops. Every tick tests them and calls
     * cancel() when either one is true.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Holds the milliseconds left at the last live tick. The continue button uses it as the length
     * of its new timer.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {//Llamada al layout del fragment correspondiente
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            // ejercicio0Name is read from ejercicio12, the name the back button speaks before
            // opening M12. The other fields describe ejercicio13.
            ejercicio0Name = Dia21.ejercicio12;
            ejercicioName = Dia21.ejercicio13;
            ejercicioDesc = Dia21.desc13;
            ejercicioGif = Dia21.gif13;
            ejercicioVideo = Dia21.video13;

        //cambiar el título del ejercicio
        TextView title = vista.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Animación gif cargada con Glide.
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView num = vista.findViewById(R.id.ejer13);
        num.setImageResource(R.drawable.ic_ejercicios);
        // Tints the indicator red to mark this step. The height of 100 is in pixels, as
        // LayoutParams use raw pixels.
        num.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        num.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener can use them. They are passed to
        // DetailActCls as the titulo, desc, gif and video extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the rest timer, and it stays paused when the user
                // comes back until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);}
        });

        TextView text = vista.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds. A value that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar)vista.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the opposite edge.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long timeInMillis = duration * 1000;

        ImageView pauseButton = vista.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag only takes effect at the timer's next tick, at most 100 ms later.
                // timeRemaining keeps the value from that tick.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView back = vista.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too stops the countdown once the user has left this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
               loadFragment(new M12());
            }
        });

        ImageView next = vista.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Jumping forward speaks the upcoming exercise and shows M13 without waiting for
                // the countdown to end.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M13());
            }
        });

        ImageView weiter = vista.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();

                // Both flags are cleared first, otherwise the new timer would cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                long milisSeg = 100;
                // Continues from the stored timeRemaining. When it finishes it opens M13 without
                // the whistle or the spoken name that the first countdown gives.
                new CountDownTimer(timeRemaining, milisSeg) {
                    @Override
                    public void onTick(long timeRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // The value is the share of the rest left, out of 100. With duration
                            // 20, 5000 ms left gives 5000/200 = 25, and the text shows 5.
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // The name is qualified because the tick parameter hides this field.
                            P13.this.timeRemaining = timeRemaining;
                        }else {cancel();}
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        //Cuenta atrás de la pausa antes del ejercicio
        long milisSeg = 100;
        // Begins when the view is built and covers the whole rest length.
        new CountDownTimer(timeInMillis, milisSeg) {
            @Override
            public void onTick(long timeRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    P13.this.timeRemaining = timeRemaining;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito" and the speech on "voz". Both are on by default
                // when the preference is missing.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Cleared by hand so the bar ends empty even if the last tick showed a small
                // value.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground pauses the countdown on its next tick. onStart restarts only the
        // animation, so resuming needs the continue button.
        isPaused = true;
    }
    //Reemplaza el fragment del contenido principal
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
