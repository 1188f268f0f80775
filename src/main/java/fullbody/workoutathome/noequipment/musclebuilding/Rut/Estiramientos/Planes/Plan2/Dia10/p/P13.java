/*
 * Runs the rest countdown that comes before the exercise whose name, description, gif and video
 * come from Dia10's ...13 fields, and then opens its screen. Two flags are shared by every timer:
 * isPaused and isCanceled. Each 100 ms tick checks them and cancels its timer once either one is
 * set. Continue starts a new timer from the stored timeRemaining. The arrows and the timers
 * replace this fragment in content_main with M12 or M13. Only the first pause timer, when it
 * finishes, plays the whistle and speaks the exercise name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M13;

public class P13 extends Fragment {

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * Seconds parsed from Dia10.timePause. It is used to set the start time and to scale the
     * progress value.
     */
    private int duration;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * These flags are the only way the timers are stopped. A tick that sees either one set calls
     * cancel() on itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * The last active tick's remaining milliseconds. Continue uses it as the new timer's full
     * length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the user goes back to M12.
        ejercicio0Name = Dia10.ejercicio12;

        ejercicioName = Dia10.ejercicio13;
        ejercicioDesc = Dia10.desc13;
        ejercicioGif = Dia10.gif13;
        ejercicioVideo = Dia10.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp.
        imageView.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // The countdown is paused before DetailActCls opens, and the four extras pass along the
        // exercise's data.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric or null timePause makes Integer.parseInt throw.
        duration = Integer.parseInt(Dia10.timePause);


        progressBar = view.findViewById(R.id.progressBar);

        // Rotar la ProgressBar 180 grados -media vuelta
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long, so a timePause of "30" gives 30000 ms.
        final long m = duration * 1000;

        //PAUSA-------------------------------------------------------------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        // The pause takes effect on the timer's next tick, not immediately.
        pausa.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn);
            }
        });
        //PREVIO------------------------------------------------------------------------------------
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the old timer ends instead of firing onFinish later into a
        // replaced fragment.
        left.setOnClickListener(v12 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn = ejercicio0Name;
                ttsManager.initQueue(sn);
            }
            loadFragment(new M12());
        });
        //SIGUIENTE---------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and speaks the coming exercise's name without sounding the
        // whistle.
        right.setOnClickListener(v13 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn = ejercicioName;
                ttsManager.initQueue(sn);
            }
            loadFragment(new M13());
        });

        //-----------------------BOTON C O N T i N U A R----------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clearing both flags first matters, because the new timer's first tick would otherwise
        // cancel it.
        continuar.setOnClickListener(v14 -> {

            if (sharedPref.getBoolean("voz", true)) {
                String sn = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // The value is copied into a local at click time, so later ticks that update
            // timeRemaining do not change this timer's length.
            final long timerDurationWhenStartClicked = timeRemaining;

            new CountDownTimer(timerDurationWhenStartClicked, 100) {

                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with duration 30 and 12000 ms left, 12000 / 300 gives 40
                        // hundredths of the pause remaining.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Actualizar el tiempo restante en milisegundos,
                        timeRemaining = millisUntilFinished;
                    } else {
                        // El temporizador está pausado o cancelado
                        cancel();
                    }
                }

                // Unlike the first timer, the resumed one goes straight on with no whistle or
                // spoken name.
                public void onFinish() {
                    loadFragment(new M13());
                }
            }.start();
        });

        //-----------------------------TIMER-PAUSA----------------------------------------------
        new CountDownTimer(m, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 999 ms already shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both sound cues are on by default, because getBoolean falls back to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif is animated again each time the fragment starts.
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
        // Leaving the screen pauses the rest, and coming back does not resume it until Continue is
        // pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. getActivity() must not be null here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
