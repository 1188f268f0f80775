/*
 * Runs the get-ready countdown that comes before the exercise stored in Ent10Activity's ...02
 * fields, using the pause length in seconds from Ent10Activity.timePause. A CountDownTimer that
 * ticks every 100 ms updates the seconds label and a reversed progress bar, and it records the
 * time left. When it finishes, it whistles and speaks the exercise name if the "pito" and "voz"
 * preferences allow, then swaps in M2. The pause, info, back and skip buttons set the shared
 * isPaused and isCanceled flags, which each running timer checks on every tick so it can cancel
 * itself. The continue button clears both flags and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Ent10Activity.timePause. It is also the base of the
     * progress percentage: the divisor is duration * 10.
     */
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every tick of both timers checks this flag. Once it is true, the running timer calls
     * cancel() on its next tick, at most about 100 ms later, and leaves the display frozen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until a first tick runs,
     * and continue restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the name of the preceding exercise, which the back button speaks before
     * it loads M1.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //nombre
        ejercicio0Name = Ent10Activity.ejercicio01;
        // ejercicio01 and ejercicio02 come from static fields, so they hold whatever Ent10Activity
        // set before this view was created.
        ejercicioName = Ent10Activity.ejercicio02;

        //dets
        ejercicioDesc = Ent10Activity.desc02;
        ejercicioGif = Ent10Activity.gif02;
        ejercicioVideo = Ent10Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide decodes the GIF source into the GifImageView. Playback itself is started in
        // onStart and stopped by the buttons and by the lifecycle methods below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN makes only the icon's opaque shape take the color_rojo_dark tint, and the
        // transparent areas stay clear.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        //tamaño
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;  // valor en píxeles, ajusta según sea necesario

        // The anonymous listener captures final copies, so the details screen always gets the
        // values read here at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Coming back does not resume it; the
                // user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos adicionales al Intent si es necesario
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });


        //txto
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent10Activity.timePause);

        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains from the other side as the progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        long durationMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" key defaults to true when it is unset, so speech is on unless it has
                // been turned off.
                boolean vosPref = sharedPref.getBoolean("voz", true);
                if (vosPref) {

                    String texPausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(texPausa);
                }

            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of updating views after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                boolean vosPref = sharedPref.getBoolean("voz", true);
                if (vosPref) {

                    // Going back announces the preceding exercise and then replaces this fragment
                    // with M1.
                    String texPausa = ejercicio0Name;

                    ttsManager.initQueue(texPausa);
                }

                // Crear una instancia del nuevo Fragment
                Fragment newFragment = new M1();
                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(newFragment);
            }
        });


        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;

                boolean vosPref = sharedPref.getBoolean("voz", true);
                if (vosPref) {

                    // Skipping ahead announces this fragment's own exercise and loads M2, the same
                    // target that the timer reaches on finish.
                    String texPausa = ejercicioName;

                    ttsManager.initQueue(texPausa);
                }

                // Crear una instancia del nuevo Fragment
                Fragment newFragment = new M2();
                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(newFragment);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean vosPref = sharedPref.getBoolean("voz", true);
                if (vosPref) {

                    String texPausa = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(texPausa);
                }

                // The flags are cleared before the new timer starts, or its first tick would see
                // isPaused and cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, with a 20 s pause that was stopped at 8,700 ms, this starts a fresh
                // 8,700 ms timer. The old timer already cancelled itself on the tick after the
                // pause.
                long durationMillis = timeRemaining;
                new CountDownTimer(durationMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel(); // Detenemos el countdown si isPaused es verdadero
                        }
                    }

                    // On finish, this resumed timer goes straight to M2. It skips the whistle, the
                    // spoken name and the progress reset that the first timer's finish performs.
                    public void onFinish() {
                        // Crear una instancia del nuevo Fragment
                        Fragment newFragment = new M2();
                        // Reemplazar el fragmento actual con el nuevo fragmento
                        loadFragment(newFragment);
                    }
                }.start();

            }
        });

        // Inicio cuenta regresiva
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Integer division drops the fraction, so 8,700 ms shows as 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the percent of the full pause that is left. For example, with
                    // duration 20 the divisor is 200, so 8,700 / 200 = 43.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel(); // Detenemos el countdown si isPaused es verdadero
                }
            }

            public void onFinish() {

                // "pito" also defaults to true, so the whistle plays unless it has been disabled.
                boolean pitoPref = sharedPref.getBoolean("pito",true);
                if (pitoPref) {

                    SoundPool.playWhistle(getContext());
                }

                boolean vosPref = sharedPref.getBoolean("voz",true);
                if (vosPref) {


                    String texPausa = ejercicioName;

                    ttsManager.initQueue(texPausa);

                }

                // The last tick can leave the bar a little above zero, so it is cleared explicitly
                // before the fragment is switched.
                progressBar.setProgress(0);
                // Crear una instancia del nuevo Fragment
                Fragment newFragment = new M2();
                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped until continue is pressed.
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
        // Leaving the screen marks the countdown paused, so the running timer cancels itself on
        // its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the content_main container without adding the transaction to
     * the back stack, so the back key does not return to this countdown.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }





}
