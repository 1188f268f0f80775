package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * The same timed exercise screen for slot 09 of Dia02ActTime. It moves on to P10 when the
 * countdown ends.
 */
public class M9 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is updated only by onTick, and continue restarts from it. It is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02ActTime.ejercicio09;
        desc = Dia02ActTime.desc09;
        gif  = Dia02ActTime.gif09;
        video = Dia02ActTime.video09;
        // The current exercise is slot 09 and the next is slot 10. All values are read once, when
        // the view is created.
        ejercicioNext = Dia02ActTime.ejercicio10;

        TextView text = rootView.findViewById(R.id.titulo);
        text.setText(ejercicio);
        // Inicializar GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF con Glide en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Valores para la pantalla de detalle
        String titu= ejercicio;
        // These are captured by the info listener, so the extras hold the values from view
        // creation.
        String des= desc;
        String g = gif;
        String v = video;

        ImageView ejerIcon = rootView.findViewById(R.id.ejer9);
        ejerIcon.setImageResource(R.drawable.ic_tool_8);
        int heightDp = 100;
        ViewGroup.LayoutParams layoutParams = ejerIcon.getLayoutParams();
        // This value is in pixels, not dp: it sets 100 px.
        layoutParams.height = heightDp;

        // Configurar el OnClickListener para el LinearLayout de información
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navegar a la actividad de detalle y pasar los parámetros
                gifImageView.stopAnimation();
                // The flag makes the timer cancel itself while the detail screen is shown.
                // Resuming needs the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        Context context = this.getContext();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The value must be a positive integer in seconds. Non-numeric text throws, and 0 makes
        // the duration * 10 divisor zero.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        // Configurar el clic del botón para reanudar la animación y el temporizador
        ImageView btnStart = rootView.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the saved remaining milliseconds. Earlier timers end
                // themselves only when they see isPaused or isCanceled on a tick.
                new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000L));
                            // The progress is remaining ms divided by (duration * 10), which gives
                            // 0 to 100. For example, with duration 45: 45000 / 450 = 100, and 9000
                            // / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts play unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);}
            }
        });

        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);}
                isPaused = true;
            }
        });

        ImageView ejerAnterior = rootView.findViewById(R.id.left);
        ejerAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the timer at its next tick, before the fragment is
                // swapped.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    String repitemsg = msg+ejer;
                    ttsManager.initQueue(repitemsg);}
                loadFragment(new P9());
            }
        });

        ImageView ejerSiguiente = rootView.findViewById(R.id.right);
        ejerSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    String repitemsg = msg+ejer;
                    ttsManager.initQueue(repitemsg);}
                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains the other way.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // This is assigned before any click can happen, so the listeners above always see a
        // manager.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // duration * 1000 is computed in int, so it limits duration to under about 2.1 million
        // seconds.
        new CountDownTimer(duration*1000, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000L));
                    // Same mapping as in the resumed timer: 100 at the start and 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation. The countdown remains stopped until continue is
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
        // Any pause of the fragment stops the countdown through this flag.
        isPaused = true;
    }

    /**
     * Called at zero: it sets the progress to 0, plays the optional whistle, announces the next
     * exercise, then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)){
            String msg = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String repitemsg = msg+ejer;
            ttsManager.initQueue(repitemsg);}
        loadFragment(new P10());
    }

    @SuppressLint("ResourceType")
    public void loadFragment(Fragment fragment) {
        // Valid only while the fragment is attached, since getActivity() is null otherwise.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Without addToBackStack, pressing back skips this screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
