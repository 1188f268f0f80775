/*
 * Runs the countdown rest screen shown before exercise 14 of the Ent08Act routine. It reads the
 * exercise's name, description, GIF and video from static fields on Ent08Act, plays the GIF, and
 * counts down Ent08Act.timePause seconds on a text view and a reversed progress bar. When the
 * count ends it calls SoundPool.playWhistle, speaks the exercise name (each step gated by a
 * preference) and replaces itself with M14 in R.id.content_main. The pause, info, left and right
 * controls and onPause set the shared isPaused and isCanceled flags, which each running countdown
 * checks on every tick so it can cancel itself; continuar clears the flags and starts a new
 * countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M14;

public class P14 extends Fragment {

    /**
     * Pause length in seconds, parsed from Ent08Act.timePause; it is also the base of the divisor
     * that turns milliseconds left into a progress value.
     */
    private int duration ;
    /**
     * Name of the previous exercise, spoken only when the left control sends the user back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info, left and right controls and by onPause; when it is true, each
     * countdown calls cancel() on its next tick instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through left or right, and cleared only by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar restarts from. It stays 0 until
     * the first tick runs, so resuming before then starts a zero-length countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields on Ent08Act, so they must already hold this exercise's data when
        // the view is created; ejercicio13 is used only as the spoken name when going back.
        ejercicio0Name = Ent08Act.ejercicio13;
        ejercicioName = Ent08Act.ejercicio14;
        ejercicioDesc = Ent08Act.desc14;
        ejercicioGif = Ent08Act.gif14;
        ejercicioVideo = Ent08Act.video14;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source into the view; starting and stopping the animation is
        // done by the lifecycle methods and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer14Image = root.findViewById(R.id.ejer14);
        ejer14Image.setImageResource(R.drawable.ic_ejercicios);
        ejer14Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed height in pixels, set before the view's first layout pass so it applies without a
        // relayout request.
        ejer14Image.getLayoutParams().height = 100;

        // Final copies captured by the info listener and passed as the detail intent's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info =  root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the count, and returning does not resume it:
                // onStart restarts only the animation, so the user must tap continuar.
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

        TextView textPause= root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtenemos las preferencias que usaremos a lo largo de éste fragment
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtengo el valor de duración de la pausa
        duration = Integer.parseInt(Ent08Act.timePause);
        // Rotated 180 degrees so the bar empties toward the opposite side as the progress value
        // falls.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Instancio nuestro Text to Speech
        ttsManager = new TTSManager();
        // One TTS instance serves every spoken prompt here; each prompt is skipped when the "voz"
        // preference is false, and it defaults to true.
        ttsManager.init(getContext());

        // La duración está en segundos, asÍ que debo convertirle a milisegundos para trabajar
        long countDuracion = duration * 1000;

        // Pausamos
        ImageView pausar = root.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running countdown sees it on its next tick and
        // cancels, leaving timeRemaining at its last value for continuar.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Ejercicio anterior
        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the countdown still
                // running cancels on its next tick rather than updating this screen's views.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                // Goes back by replacing this screen with M13, after queueing the previous
                // exercise's name.
                loadFragment(new M13());
            }
        });


        // Siguiente ejercicio directamente
        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and moves to M14, the same target the finished count
                // uses, but without the whistle or the zeroed bar.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M14());
            }
        });


        // Seguimos con el ejercicio
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming clears both flags and starts a new countdown of timeRemaining
                // milliseconds; the earlier countdown cancelled itself on the first tick that saw
                // the flags set.
                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Intancio nuestro contador
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            //Mostramos el tiempo restante en el textView
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percentage of the whole pause left: for a 20 s pause with 5000 ms
                            // left, 5000 / (20 * 10) = 25. The divisor uses the full duration, not
                            // timeRemaining, so a resumed count keeps the same scale.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by going straight to M14, with no whistle, no
                        // spoken name and no explicit reset of the bar.
                        loadFragment(new M14());
                    }
                }.start();

            }
        });

        // Intancio nuestro contador
        new CountDownTimer(countDuracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each unpaused tick shows whole seconds left, truncated (4999 ms shows 4), sets
                // the percentage bar and records timeRemaining for continuar.
                if(!isPaused && !isCanceled) {
                    //Mostramos el tiempo restante en el textView
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name depend on the "pito" and "voz" preferences, both
                // treated as true when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // The bar is zeroed explicitly because the last tick may not have brought it to 0.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; a countdown stopped by isPaused stays stopped until
        // continuar.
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
        // Marking the count paused makes it cancel itself while the fragment is out of the
        // foreground, such as behind the detail screen or when the app is in the background.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment is in R.id.content_main of the host activity. It dereferences
     * getActivity(), so the fragment must still be attached when this runs, including from timer
     * callbacks.
     */
    public void loadFragment(Fragment nuevoFragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nuevoFragment);
        transaction.commit();
    }
}
