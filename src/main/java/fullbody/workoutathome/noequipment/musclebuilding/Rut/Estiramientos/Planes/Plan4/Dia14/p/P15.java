/*
 * Runs the timed rest before the fifteenth stretch of the day: labels, GIF and detail extras come
 * from Dia14's static fields for that exercise, and the rest length in seconds from
 * Dia14.timePause. A countdown built in onCreateView ticks every 100 ms, updating the seconds
 * label, the progress bar and timeRemaining, and hands over to M15 when it runs out. The pause,
 * info, back and skip controls, as well as onPause, stop it through the shared isPaused and
 * isCanceled flags, and the continue control starts a fresh timer from the saved remaining time.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise before this one and is announced on the back button;
     * ejercicioName is announced on skip and at the natural end.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Both flags are checked only on a tick, so a stop request lands within one 100 ms interval
     * and the timer cancels itself rather than waiting.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds; 0 before any tick has run, and the starting
     * point for a resumed countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        ejercicio0Name = Dia14.ejercicio14;
        ejercicioName = Dia14.ejercicio15;
        ejercicioDesc = Dia14.desc15;
        ejercicioGif = Dia14.gif15;
        ejercicioVideo = Dia14.video15;

        // Snapshots for the info listener, so the details screen gets the values set just above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView ejerTitulo = (TextView) view.findViewById(R.id.titulo);
        ejerTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15); // Asegúrate de que el ID coincida con el de tu ImageView en el XML
        imageView.setImageResource(R.drawable.ic_ejercicios); // Asegúrate de que el nombre coincida con tu vector en las drawables

// Para cambiar el color del tint si es necesario
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura del ImageView en 100 píxeles

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Info pauses both the GIF and the timer before opening the details; coming back does not
        // resume the countdown by itself.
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
        // Must parse as a decimal integer, or Integer.parseInt throws NumberFormatException; the
        // value is seconds.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar's fill runs from the other side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: 30 becomes 30000.
        long durationTime = duration * 1000;

        ImageView btn = view.findViewById(R.id.pausa);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues depend on the "voz" preference, on by default.
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Back button: the flags make the running timer cancel on its next tick, so it cannot
        // later replace M14 with M15.
        left.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioname = ejercicio0Name;
                    ttsManager.initQueue(ejercicioname);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skip: moves to M15 and says this exercise's name, with no whistle.
        right.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioname = ejercicioName;
                    ttsManager.initQueue(ejercicioname);
                }
                loadFragment(new M15());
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

                // The resumed timer starts from the saved remainder, e.g. paused at 8000 ms, it
                // runs 8000 ms more.
                long countDownTime = timeRemaining;
                new CountDownTimer(countDownTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the full rest: with duration 30 the
                            // divisor is 300, so 9000 ms left gives 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // The resumed timer only switches fragments, with no whistle or voice.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();

            }
        });


        // Initial countdown, started while the view is still being built.
        new CountDownTimer(durationTime, 100){
            public void onTick(long millisUntilFinished){
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    // Once cancelled this timer is finished; the continue control creates a new
                    // one.
                    cancel();
                }
            }
            // End of rest: whistle if "pito" is on, name if "voz" is on, bar emptied, then M15.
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
                loadFragment(new M15());
            }

        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause stays stopped.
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
        // The flag stays set after the fragment returns, so the user resumes with continue.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment occupies content_main and commits without a back stack entry;
     * getActivity() has to be non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
