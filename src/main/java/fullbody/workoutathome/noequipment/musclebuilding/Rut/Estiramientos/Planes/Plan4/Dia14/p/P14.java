/*
 * Shows a timed rest screen before one stretch of a day's routine, reading the exercise's name,
 * description, GIF and video from static fields of Dia14 and the rest length in seconds from
 * Dia14.timePause. onCreateView wires the buttons and starts a countdown whose ticks redraw the
 * timer text and progress bar and store timeRemaining; when it ends, the fragment is replaced by
 * M14. The isPaused and isCanceled flags are shared by every listener and both timers: setting
 * either makes the running timer cancel itself on its next tick, and the continue button builds a
 * new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M14;

public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise, spoken when stepping back to M13; ejercicioName is
     * this screen's exercise, spoken on skip or when the rest ends.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * The flags are only read inside the timers' onTick, so a change takes effect up to 100 ms
     * later, when that timer cancels itself for good.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until such a tick runs, and it is
     * the start value of the timer made by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        ejercicio0Name = Dia14.ejercicio13;
        ejercicioName = Dia14.ejercicio14;
        ejercicioDesc = Dia14.desc14;
        ejercicioGif = Dia14.gif14;
        ejercicioVideo = Dia14.video14;

        // Final copies captured by the info listener, so it sends the values as they were when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView ejerTitulo = (TextView) view.findViewById(R.id.titulo);
        ejerTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14); // Asegúrate de que el ID coincida con el de tu ImageView en el XML
        imageView.setImageResource(R.drawable.ic_ejercicios); // Asegúrate de que el nombre coincida con tu vector en las drawables

// Para cambiar el color del tint si es necesario
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura del ImageView en 100 píxeles

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown; onStart restarts only the GIF on
        // return, so the timer stays stopped until continue is pressed.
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

        TextView textpausa = (TextView) view.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer; the result is the rest length in seconds.
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills and drains from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 becomes 20000.
        long durationTime = duration * 1000;

        ImageView btn = view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken cues follow the "voz" preference, which counts as on when it was never
                // set.
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Going back sets both flags so the running countdown stops instead of later replacing M13
        // with M14.
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioname = ejercicio0Name;
                    ttsManager.initQueue(ejercicioname);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping the rest goes straight to M14 and announces this exercise, as onFinish does,
        // but without the whistle.
        right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioname = ejercicioName;
                    ttsManager.initQueue(ejercicioname);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View clickedView){

                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the time stored on the last unpaused tick, e.g. paused at 12345 ms,
                // the new timer runs 12345 ms.
                long countDownTime = timeRemaining;
                new CountDownTimer(countDownTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns remaining time into a 0 to 100 share of the full rest: with
                            // duration 20 the divisor is 200, so 15000 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // Unlike the first timer's end, this one plays no whistle and says nothing
                    // before moving on.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();

            }
        });


        // First countdown, started as soon as the view is built and ticking every 100 ms.
        new CountDownTimer(durationTime, 100){
            public void onTick(long millisUntilFinished){
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    // Cancelling ends this timer object for good; only the continue button can
                    // restart the countdown.
                    cancel();
                }
            }
            // Natural end of the rest: optional whistle ("pito") and spoken name, then an empty
            // bar before moving to M14.
            public void onFinish(){
                //propiedades preferences
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                //propiedades preferences
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioname = ejercicioName;
                    ttsManager.initQueue(ejercicioname);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }

        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown does not.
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
        // Leaving the screen pauses the countdown, and it stays paused when the fragment comes
        // back.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main without adding a back stack entry; getActivity()
     * must be non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
